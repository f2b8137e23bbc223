/*
 * Runs tasks on a fixed pool of daemon threads and races each task's worker against its own
 * timeout TimerTask. addTask builds a state cell for each task, hands the timeout to the task and
 * starts the task's timer before it submits the work, so time spent waiting in the queue counts
 * toward the timeout. Worker and timeout move the state only by compare-and-set, so whichever acts
 * first wins and the task gets at most one onTaskResponse from this class.
 */
package com.syvafen.znj.service.threadpool;

import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能：任务队列，最多同时执行maxCount个任务，其余任务在等待队列中排队。
 * 每个任务投递时交给它一个超时检测TimerTask（由任务自己的计时器调度）：超时后取消等待中的任务或中断执行中的任务，
 * 并通过onTaskResponse通知任务；正常执行完成的任务收到RESPONSE_SUCCESS。
 */
public class TaskQueue {
    // 任务在等待队列中的状态
    private static final int TASK_STATE_WAITING = 1;
    // 任务在运⾏队列中的状态
    private static final int TASK_STATE_RUNNING = 2;
    // 任务执⾏完成状态
    private static final int TASK_STATE_FINISHED = 3;
    // 任务被取消的状态
    private static final int TASK_STATE_CANCEL = 4;

    private final ExecutorService executor;

    public TaskQueue(int maxCount) {
        // A maxCount of zero or below still gives one worker thread.
        executor = Executors.newFixedThreadPool(maxCount > 0 ? maxCount : 1, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "znj-task-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive once all other threads have ended.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * 添加任务到队列
     */
    public void addTask(final TaskObject task) {
        if (task == null) {
            return;
        }
        final AtomicInteger state = new AtomicInteger(TASK_STATE_WAITING);
        // One-element holder, so the timeout task can reach the Future that is only assigned after
        // submit returns.
        final Future<?>[] future = new Future<?>[1];
        task.setTimeoutTask(new TimerTask() {
            @Override
            public void run() {
                // Winning here makes the worker's own compare-and-set fail, so runTask never
                // starts.
                if (state.compareAndSet(TASK_STATE_WAITING, TASK_STATE_CANCEL)) {
                    // 在等待队列中超时：取消执行
                    task.onCancelTask();
                    task.onTaskResponse(TaskObject.RESPONSE_TIMEOUT_ONRUN);
                } else if (state.compareAndSet(TASK_STATE_RUNNING, TASK_STATE_CANCEL)) {
                    // 在执行队列中超时：强制中断
                    task.onCancelTask();
                    if (future[0] != null) {
                        // cancel(true) interrupts the worker thread; an InterruptedException from
                        // runTask then lands in the empty catch below.
                        future[0].cancel(true);
                    }
                    task.onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
                }
            }
        });
        task.startTimeoutTimer();
        future[0] = executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!state.compareAndSet(TASK_STATE_WAITING, TASK_STATE_RUNNING)) {
                    return;
                }
                try {
                    task.runTask();
                    // 正常执行完成（超时处理没有抢先）：通知任务
                    if (state.compareAndSet(TASK_STATE_RUNNING, TASK_STATE_FINISHED)) {
                        task.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
                    }
                } catch (InterruptedException e) {
                    // 超时被强制中断，超时处理中已通知任务
                } finally {
                    // Covers a runTask that ends with an exception while RUNNING: a timeout that
                    // fires later finds no state it can move.
                    state.compareAndSet(TASK_STATE_RUNNING, TASK_STATE_FINISHED);
                    task.stopTimeoutTimer();
                }
            }
        });
    }
}
