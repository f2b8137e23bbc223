package com.syvafen.qingningfm.service.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求调度类，在后台线程池中执行ConnectionTask
 */
public final class ConnectionLogic {

    private static final int MAX_THREAD_COUNT = 5;

    private static ConnectionLogic instance = null;

    private ExecutorService mExecutor;

    private ConnectionLogic() {
        mExecutor = Executors.newFixedThreadPool(MAX_THREAD_COUNT, new ThreadFactory() {
            private int count = 0;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "qnfm-http-" + (++count));
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized ConnectionLogic getInstance() {
        if (instance == null) {
            instance = new ConnectionLogic();
        }
        return instance;
    }

    /**
     * 将请求任务放入线程池执行
     */
    public void sendRequest(ConnectionTask task) {
        if (task != null) {
            mExecutor.execute(task);
        }
    }
}
