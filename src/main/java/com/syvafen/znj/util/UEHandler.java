/*
 * Logs the stack trace of any exception that no thread catches, then passes it on to the default
 * handler that was installed when this object was built. Logging is wrapped in a catch, so a
 * failure while logging still reaches that handler.
 */
package com.syvafen.znj.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理：记录异常信息后交给系统原有的处理器
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "===UEHandler===";

    private Thread.UncaughtExceptionHandler defaultHandler;

    public UEHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 重复创建时不层层嵌套，直接沿用最初的系统处理器
        if (defaultHandler instanceof UEHandler) {
            defaultHandler = ((UEHandler) defaultHandler).defaultHandler;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            LogX.getInstance().e(TAG, "thread " + thread.getName() + ":\n" + sw.toString());
        } catch (Throwable t) {
            // 记录失败不影响后续处理
        }
        // This is null when no default handler was installed, and then nothing further happens
        // after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
