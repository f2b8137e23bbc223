package com.syvafen.znj.util;

import android.util.Log;

/**
 *
 * 控制台log输出类
 *
 */
public class LogUtil {
	/**
	 * Every line goes out under this single tag. The caller's tag becomes the first segment of the
	 * message instead.
	 */
	private static final String TAG = "ZNJ_Log";//默认日志输出Tag
    private static final boolean isOpenLog = true;//是否开启Log输出

    /**
     * 输出调试日志
     * @param tag 类名
     * @param method 方法名
     * @param msg 打印信息
     */
    public static void d(String tag,String method,String msg) {
    	if(isOpenLog){
        Log.d(TAG,appendMsg(tag, method, msg));
    	}
    }

    /**
     * The message part is empty, so only the throwable's stack trace carries detail.
     */
    public static void d(String tag,String method,Throwable e) {
    	if(isOpenLog){
    		Log.d(TAG,appendMsg(tag, method, ""), e);
    	}
    }

    /**
     * 输出警告日志
     * @param tag 类名
     * @param method 方法名
     * @param msg 打印信息
     */
    public static void w(String tag,String method,String msg) {
    	if(isOpenLog){
        Log.w(TAG,appendMsg(tag, method, msg));
    	}
    }

    public static void w(String tag,String method,Throwable e) {
    	if(isOpenLog){
    		Log.w(TAG,appendMsg(tag, method, ""), e);
    	}
    }
    
    /**
     * 输出错误日志
     * @param tag 类名
     * @param method 方法名
     * @param msg 打印信息
     */
    public static void e(String tag,String method,String msg) {
    	if(isOpenLog){
        Log.e(TAG,appendMsg(tag, method, msg));
    	}
    }

    public static void e(String tag,String method,Throwable e) {
    	if(isOpenLog){
    		Log.e(TAG,appendMsg(tag, method, ""), e);
    	}
    }

    /**
     * 拼接打印信息
     * @param tag 类名
     * @param method 方法名
     * @param msg 打印信息
     * @return
     */
    public static String appendMsg(String tag,String method,String msg){
    	// Example: ("", "Login", "ok") gives "-->Login-->ok". LogX always passes an empty tag, so
    	// its lines start with "-->".
    	return tag + "-->" + method + "-->" + msg;
    }
}
