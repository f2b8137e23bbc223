/*
 * A TimerTask that, when it fires, acts on one task handle according to its current state: a
 * waiting task is removed from the queue, and a running task has its thread terminated through the
 * queue. Either way the task object gets the matching timeout code through onTaskResponse.
 */
package com.syvafen.qingningfm.service.threadpool;

import java.util.TimerTask;

/**
 * 功能：⽤于检测⾏队列、和执⾏队列中任务的执⾏情况，如果超时则进⾏相应的处理。
 */
public class TimeoutTask extends TimerTask {
    private TaskQueue taskQueue = null;
    private TaskHandleImpl taskHandle = null;

    protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
        this.taskQueue = taskQueue;
        this.taskHandle = taskHandle;
    }

    @Override
    public void run() {
        //⾮空判断
        if (this.taskHandle == null || this.taskQueue == null) {
            return;
        }
        //对任务的状态进⾏判断处理
        switch (this.taskHandle.getState()) {
            case TaskHandle.TASK_STATE_WAITING://在等待队列中取消
                this.taskQueue.removeTask(this.taskHandle);
                this.taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_ONRUN);
                break;
            case TaskHandle.TASK_STATE_RUNNING://在执⾏队列中强制取消
                this.taskQueue.terminateTaskRunning(this.taskHandle.getTaskThread(),this.taskHandle);
                this.taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
                break;
            // Finished, cancelled or newly created tasks are left alone, so a timer firing late
            // does no harm.
            default:
                break;
        }
    }

}
