/*
 * Holds twelve Typeface objects loaded from font files under fonts/ in the app's assets. Each
 * public static field is built by its own initializer when the class is first used, so every font
 * is loaded at that moment and ZNJApplication.getInstance() must already return the running
 * application. The fields are not final, so any code can replace a shared typeface for every later
 * user.
 */
package com.syvafen.znj.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.syvafen.znj.ZNJApplication;

/**
 * 文字样式－主要是加载字体文件
 */
public class TextTypeFace {

	/**
	 * Uses the application's assets rather than an activity's, so loading the fonts does not
	 * depend on any screen; it runs once for each field while the class is initialized.
	 */
	private static AssetManager getAssets() {
		return ZNJApplication.getInstance().getAssets();
	}
	
	/**
	 * 字体－GE Dinar One Light
	 */
	public static Typeface fontGeLight = Typeface.createFromAsset(getAssets(), "fonts/GE Dinar One Light.otf");
	
	/**
	 * 字体－GE Dinar One Light Medium
	 */
	public static Typeface fontGeLightMedium = Typeface.createFromAsset(getAssets(), "fonts/GE Dinar One Light Medium.otf");
	
	/**
	 * 字体－GE Dinar One Light Italic
	 */
	public static Typeface fontGeLightItalic = Typeface.createFromAsset(getAssets(), "fonts/GE Dinar One Light Italic.otf");
	
	/**
	 * 字体－Helvetica Neue LT Bold
	 */
	public static Typeface fontHeLtBold = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Neue LT Bold.ttf");
	
	/**
	 * 字体－Helvetica Neue LT Regular
	 */
	public static Typeface fontHeLtRegular = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Neue LT Regular.ttf");
	
	/**
	 * 字体－Helvetica Neue LT Thin
	 */
	public static Typeface fontHeLtThin = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Neue LT Thin.ttf");

	/**
	 * 字体－HelveticaNeueLTArabic-Bold
	 */
	public static Typeface fontHeLtArabicBold = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTArabic-Bold.ttf");
	
	/**
	 * 字体－HelveticaNeueLTArabicLight
	 */
	public static Typeface fontHeLtArabicLight = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTArabic-Light.ttf");
	
	/**
	 * 字体－HelveticaNeueLTArabic Roman
	 */
	public static Typeface fontHeLtArabicRoman = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTArabic-Roman.ttf");
	
	/**
	 * 字体－NeoTech Light
	 */
	public static Typeface fontNeLight = Typeface.createFromAsset(getAssets(), "fonts/NeoTech Light.otf");
	
	/**
	 * 字体－NeoTech Medium
	 */
	public static Typeface fontNeMedium = Typeface.createFromAsset(getAssets(), "fonts/NeoTech Medium.otf");
	
	/**
	 * 字体－NeoTech Regular
	 */
	public static Typeface fontNeRegular = Typeface.createFromAsset(getAssets(), "fonts/NeoTech Regular.otf");
	
	
}
