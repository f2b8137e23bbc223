/*
 * Checks that a task added to a TaskQueue built with 1 gets the success response once it runs to
 * its end. The test task does nothing in any callback except record the result it is given, and
 * the test waits up to five seconds for that result.
 */
package com.syvafen.znj.service.threadpool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The upload queue: a task that runs to its end is told so. */
public class TaskQueueTest {

    @Test
    public void aTaskThatFinishesInTimeIsToldItSucceeded() throws Exception {
        // The callback can run on another thread, so the result goes through a blocking queue that
        // the test thread can wait on.
        final BlockingQueue<Integer> responses = new ArrayBlockingQueue<Integer>(2);
        new TaskQueue(1).addTask(new TaskObject() {
            public void runTask() {
            }

            public void onCancelTask() {
            }

            public void onTaskResponse(int result) {
                responses.add(result);
            }

            public void setTimeoutTask(TimerTask timeoutTask) {
            }

            public void startTimeoutTimer() {
            }

            public void stopTimeoutTimer() {
            }
        });
        // poll returns null after five seconds, so a task that never reports fails here on null
        // rather than hanging the test.
        assertEquals(Integer.valueOf(TaskObject.RESPONSE_SUCCESS), responses.poll(5, TimeUnit.SECONDS));
    }
}
