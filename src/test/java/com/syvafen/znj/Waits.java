package com.syvafen.znj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds: the app's requests answer on their own threads. */
public final class Waits {

    private Waits() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        // Give up after 15 s rather than hang the run.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The pause lets request threads post their answers to the looper.
            Thread.sleep(20);
        }
        // One more pass runs whatever the satisfying message posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
