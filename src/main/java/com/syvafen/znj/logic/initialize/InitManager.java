/*
 * A singleton created on first use, whose initClient copies device and package facts from a
 * Context into GlobalVariable. It may be called repeatedly; each call refreshes the values it can
 * read and leaves the rest as they were.
 */
package com.syvafen.znj.logic.initialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.syvafen.znj.logic.global.GlobalVariable;

/**
 * 初始化项目管理器：记录屏幕尺寸、状态栏高度、客户端版本和当前界面
 */
public class InitManager implements IInitManager {

    private static InitManager instance = null;

    private InitManager() {
    }

    public static synchronized InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    @Override
    public void initClient(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            // Only an Activity context updates currentActivity; an application context leaves the
            // previous one.
            GlobalVariable.currentActivity = (Activity) context;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        GlobalVariable.screenWidth = dm.widthPixels;
        GlobalVariable.screenHeight = dm.heightPixels;
        // Looks up the platform's status bar dimension by name; an id of 0 means not found, and
        // the old height is kept.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            GlobalVariable.statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            GlobalVariable.versionCode = info.versionCode;
            // Stored as an empty string rather than null.
            GlobalVariable.versionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            // 取不到版本信息时保留原值
        }
    }
}
