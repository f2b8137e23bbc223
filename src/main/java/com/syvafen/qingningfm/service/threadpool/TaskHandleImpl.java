/*
 * Handle returned by TaskQueue.addTask. The queue moves its state from waiting to running to
 * finished or a cancel state, and records the worker thread while the task runs. cancel asks the
 * queue either to remove the task or to interrupt it, depending on that state.
 */
package com.syvafen.qingningfm.service.threadpool;

/**
 * 功能：TaskHandle的实现，记录任务的状态和执⾏它的线程
 */
public class TaskHandleImpl implements TaskHandle {

    private final TaskQueue taskQueue;

    private final TaskObject taskObject;

    /**
     * volatile because queue worker threads write the state while callers may read it from other
     * threads.
     */
    private volatile int state = TASK_STATE_INITIALIZE;

    /** 执⾏该任务的线程，仅在运⾏状态下有值 */
    private volatile Thread taskThread;

    TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
        this.taskQueue = taskQueue;
        this.taskObject = taskObject;
    }

    @Override
    public TaskObject getTaskObject() {
        return taskObject;
    }

    @Override
    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    public Thread getTaskThread() {
        return taskThread;
    }

    void setTaskThread(Thread taskThread) {
        this.taskThread = taskThread;
    }

    /**
     * 等待中的任务从队列中移除，运⾏中的任务被强制中断；已结束的任务不能取消
     */
    @Override
    public boolean cancel() {
        boolean canceled = false;
        // The state read here can change before the queue call. removeTask and
        // terminateTaskRunning check again under the queue lock and return false if the task has
        // already moved on.
        if (state == TASK_STATE_WAITING) {
            canceled = taskQueue.removeTask(this);
        } else if (state == TASK_STATE_RUNNING) {
            canceled = taskQueue.terminateTaskRunning(taskThread, this);
        }
        // Only a successful cancel stops the timeout timer and fires onCancelTask, and it does so
        // on the thread that called cancel.
        if (canceled) {
            taskObject.stopTimeoutTimer();
            taskObject.onCancelTask();
        }
        return canceled;
    }
}
