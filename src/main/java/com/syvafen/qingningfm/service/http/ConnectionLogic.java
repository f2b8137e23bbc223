/*
 * Lazily created, synchronized singleton. Its sendRequest only forwards the task to the znj
 * ConnectionLogic instance.
 */
package com.syvafen.qingningfm.service.http;

/**
 * 收音机模块的请求与城市应用共用一个后台线程池
 */
public final class ConnectionLogic {

    private static ConnectionLogic instance = null;

    private ConnectionLogic() {
    }

    public static synchronized ConnectionLogic getInstance() {
        if (instance == null) {
            instance = new ConnectionLogic();
        }
        return instance;
    }

    public void sendRequest(ConnectionTask task) {
        com.syvafen.znj.service.http.ConnectionLogic.getInstance().sendRequest(task);
    }
}
