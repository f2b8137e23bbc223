package com.syvafen.znj.service.threadpool;

import java.util.TimerTask;

/**
 * 功能：所有投递到线程池的任务实现类需实现此接⼝，用于对任务进行操作处理。
 */
public interface TaskObject {
    // 任务正常执⾏完成
    public static final int RESPONSE_SUCCESS = 0;
    // 等待队列中超时
    public static final int RESPONSE_TIMEOUT_ONRUN = 1;
    // 执⾏队列中超时
    public static final int RESPONSE_TIMEOUT_RUNNING = 2;

    /**
     * 开始执⾏任务，该方法由线程池调⽤，具体的实现由业务⾃⾏完成
     */
    void runTask() throws InterruptedException;

    /**
     * 当前该任务在队列中取消执⾏，该方法由线程池调⽤，将此任务取消，具体的实现由业务⾃⾏完成
     */
    void onCancelTask();

    /**
     * 任务执⾏完成之后的回调方法，适用于监听任务超时的情况，如没有做超时处理，则只会收到RESPONSE_SUCCESS的返回值。
     *
     * @param result ⽤于指示任务的执⾏结果，例如：是否超时、是否进⾏了删除等
     */
    void onTaskResponse(int result);

    /**
     * 设置任务在等待队列，或是执⾏队列的超时检测，如取消任务的执⾏、和删除超时任务等。
     *
     * @param timeoutTask 超时处理的Task
     */
    public void setTimeoutTask(TimerTask timeoutTask);

    /**
     * 开启超时处理
     */
    void startTimeoutTimer();

    /**
     * 取消超时监听处理
     */
    void stopTimeoutTimer();
}
