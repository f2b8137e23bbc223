package com.syvafen.qingningfm.service.threadpool;

/**
 * 功能：提供任务处理的操作接⼝
 */
public interface TaskHandle {
    // 新⽣成的任务状态
    public static final int TASK_STATE_INITIALIZE = 0;
    // 任务在等待队列中的状态
    public static final int TASK_STATE_WAITING = 1;
    // 任务在运⾏队列中的状态
    public static final int TASK_STATE_RUNNING = 2;
    // 任务执⾏完成状态
    public static final int TASK_STATE_FINISHED = 3;
    // 任务在等待队列中被取消的状态
    public static final int TASK_STATE_CANCEL = 4;
    // 任务在执⾏队列中被强制取消的状态
    public static final int TASK_STATE_CANCELRUNNING = 5;

    /**
     * 获取该任务对应的执⾏对象
     *
     * @return 任务对应的执⾏对象
     */
    public TaskObject getTaskObject();

    /**
     * 获取任务所处的状态，具体状态见常量定义
     *
     * @return 任务所处的状态信息
     */
    public int getState();

    /**
     * 取消该任务的执⾏
     *
     * @return true 表示可以取消；false表示不能取消
     */
    public boolean cancel();

}
