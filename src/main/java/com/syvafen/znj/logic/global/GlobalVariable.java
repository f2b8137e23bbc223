/*
 * Holds mutable static state that any part of the app reads and writes directly. Values start with
 * defaults when the class loads, and some are overwritten later, for example by
 * InitManager.initClient.
 */
package com.syvafen.znj.logic.global;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;

/**
 * 全局变量
 */
public class GlobalVariable {

    /** 当前显示的界面 **/
    public static Activity currentActivity = null;

    /** 屏幕宽高（像素），InitManager.initClient时按当前设备刷新 **/
    public static int screenWidth = getSystemMetrics(true);
    /**
     * Like screenWidth, read from the system display metrics when the class loads, or 0 if that
     * fails.
     */
    public static int screenHeight = getSystemMetrics(false);
    /** 状态栏高度（像素） **/
    public static int statusBarHeight = 0;

    /** 客户端版本 **/
    public static int versionCode = 0;
    /**
     * Empty until set, for example by InitManager.initClient.
     */
    public static String versionName = "";

    /** WebView的UserAgent **/
    public static String uA = "";

    /** 是否将日志写入文件 **/
    public static boolean isAllowWriteLogFile = false;

    /** 广告ViewPager是否自动滚动、是否处于按下状态 **/
    public static boolean isViewPagerRun = true;
    public static boolean isViewPagerDown = false;

    /** 南京广播当前播放的节目id，0表示没有 **/
    public static int playNanJingSongId = 0;

    /** 当前选中的收货地址 **/
    public static String RECEIPT_ADDRESS_ID = "";
    public static String RECEIPT_ADDRESS = "";
    public static String RECEIPT_PERSON = "";
    public static String RECEIPT_PHONE = "";

    /** 对话框按键监听：屏蔽搜索键，避免对话框被关闭 **/
    public static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes only the search key; every other key gets the dialog's
            // normal handling.
            return keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    };

    /**
     * true selects the width, false the height.
     */
    private static int getSystemMetrics(boolean width) {
        try {
            return width ? Resources.getSystem().getDisplayMetrics().widthPixels
                    : Resources.getSystem().getDisplayMetrics().heightPixels;
        } catch (Throwable e) {
            // 脱离Android运行环境时取不到
            return 0;
        }
    }
}
