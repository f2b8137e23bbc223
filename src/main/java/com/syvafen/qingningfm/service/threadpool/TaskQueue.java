/*
 * Runs TaskObjects in FIFO order on up to maxRunning daemon Worker threads. addTask wraps each
 * task in a TaskHandleImpl, queues it, and starts a worker if the count is below the limit.
 * Workers loop on nextTask until the queue is empty or they are retired. The queue, the worker
 * count and handle states change only under this object's monitor. finishTask sends onTaskResponse
 * only to handles still in the running state, so cancelled tasks get no success callback.
 */
package com.syvafen.qingningfm.service.threadpool;

import com.syvafen.znj.util.LogX;

import java.util.LinkedList;

/**
 * 功能：任务队列。任务按加入的顺序执⾏，同时运⾏的任务数不超过构造时给定的数量。
 * 执⾏线程在有任务时创建，队列空了就结束。
 */
public class TaskQueue {

    private static final String TAG = "===TaskQueue===";

    /** 等待队列 */
    private final LinkedList<TaskHandleImpl> waitingQueue = new LinkedList<TaskHandleImpl>();

    /** 最多同时运⾏的任务数 */
    private final int maxRunning;

    /** 当前工作的线程数 */
    private int workerCount = 0;

    public TaskQueue(int maxRunning) {
        // Values below 1 become 1; for example, 0 or -3 both give a single worker.
        this.maxRunning = maxRunning < 1 ? 1 : maxRunning;
    }

    /**
     * 加入任务到等待队列末尾
     *
     * @param taskObject 任务
     * @return 任务的操作接⼝
     */
    public TaskHandle addTask(TaskObject taskObject) {
        TaskHandleImpl handle = new TaskHandleImpl(this, taskObject);
        // The timeout task is set before the handle is queued. The timer starts only after the
        // lock is released, by which time a worker may already be running the task.
        taskObject.setTimeoutTask(new TimeoutTask(this, handle));
        synchronized (this) {
            handle.setState(TaskHandle.TASK_STATE_WAITING);
            waitingQueue.addLast(handle);
            startWorkerIfNeeded();
        }
        taskObject.startTimeoutTimer();
        return handle;
    }

    /**
     * 从等待队列中移除任务
     *
     * @return true 表示已移除；false 表示任务已不在等待队列中
     */
    public synchronized boolean removeTask(TaskHandleImpl taskHandle) {
        // LinkedList.remove matches handles by identity here. A handle that a worker has already
        // taken is not found, so false is returned.
        if (waitingQueue.remove(taskHandle)) {
            taskHandle.setState(TaskHandle.TASK_STATE_CANCEL);
            return true;
        }
        return false;
    }

    /**
     * 强制中断运⾏中的任务。执⾏它的线程做完该任务后结束，另起线程继续处理等待队列。
     *
     * @return true 表示已中断；false 表示任务已不在运⾏
     */
    public synchronized boolean terminateTaskRunning(Thread taskThread, TaskHandleImpl taskHandle) {
        if (taskHandle.getState() != TaskHandle.TASK_STATE_RUNNING) {
            return false;
        }
        taskHandle.setState(TaskHandle.TASK_STATE_CANCELRUNNING);
        // The interrupted worker is marked retired and no longer counts toward maxRunning.
        // startWorkerIfNeeded can then start a replacement while the old thread finishes its
        // current runTask. The retired check keeps the count from being decremented twice.
        if (taskThread instanceof Worker && !((Worker) taskThread).retired) {
            ((Worker) taskThread).retired = true;
            workerCount--;
        }
        if (taskThread != null) {
            // The interrupt only matters if runTask blocks or checks the flag. The worker clears
            // the flag after the task returns.
            taskThread.interrupt();
        }
        startWorkerIfNeeded();
        return true;
    }

    /**
     * Starts at most one worker per call, and callers already hold the lock. Example: maxRunning
     * is 2, one worker is busy and three tasks are queued. One call starts a second worker, and
     * the two workers then drain the queue.
     */
    private void startWorkerIfNeeded() {
        if (!waitingQueue.isEmpty() && workerCount < maxRunning) {
            workerCount++;
            new Worker().start();
        }
    }

    /**
     * 取下一个等待的任务；没有任务时线程结束
     */
    private synchronized TaskHandleImpl nextTask(Worker worker) {
        // A retired worker, such as one whose task was terminated, stops here even if tasks
        // remain; its replacement picks them up.
        if (worker.retired) {
            return null;
        }
        // Retiring and decrementing happen under the same lock that addTask takes. A task added
        // just afterwards therefore sees the lower count and can start a new worker.
        if (waitingQueue.isEmpty()) {
            worker.retired = true;
            workerCount--;
            return null;
        }
        TaskHandleImpl handle = waitingQueue.removeFirst();
        handle.setState(TaskHandle.TASK_STATE_RUNNING);
        handle.setTaskThread(worker);
        return handle;
    }

    /**
     * 任务正常结束，被强制中断的任务不再回调
     */
    private void finishTask(TaskHandleImpl handle) {
        // The state is checked under the lock, but the callbacks run outside it, so a slow
        // onTaskResponse does not hold up other workers.
        boolean finished = false;
        synchronized (this) {
            handle.setTaskThread(null);
            // A handle marked CANCELRUNNING keeps that state and receives no success response.
            if (handle.getState() == TaskHandle.TASK_STATE_RUNNING) {
                handle.setState(TaskHandle.TASK_STATE_FINISHED);
                finished = true;
            }
        }
        if (finished) {
            TaskObject taskObject = handle.getTaskObject();
            taskObject.stopTimeoutTimer();
            taskObject.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
        }
    }

    private class Worker extends Thread {
        /** 已退出工作，不再取任务 */
        private volatile boolean retired = false;

        Worker() {
            super("TaskQueue-worker");
            // Daemon workers do not keep the JVM from exiting.
            setDaemon(true);
        }

        @Override
        public void run() {
            TaskHandleImpl handle;
            while ((handle = nextTask(this)) != null) {
                try {
                    // Either caught exception is logged and the loop still reaches finishTask, so
                    // the reported outcome depends only on the handle's state.
                    handle.getTaskObject().runTask();
                } catch (InterruptedException e) {
                    LogX.getInstance().d(TAG, "task interrupted");
                } catch (RuntimeException e) {
                    LogX.getInstance().e(TAG, e.toString());
                }
                // 清除中断标志，避免影响下一个任务
                Thread.interrupted();
                finishTask(handle);
            }
        }
    }
}
