/*
 * Runs a Callable on an AsyncTask worker thread and passes its result to a Callback on the main
 * thread.
 */
package com.syvafen.znj.util.async;

import android.os.AsyncTask;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

public class AsyncTaskUtils {

    public static <T> void doAsync(Callable<T> callable, Callback<T> callback) {
        AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {

            private Callable<T> callable;
            private Callback<T> callback;
            private Exception e;

            // Anonymous classes have no constructors, so init stores the pair and returns the task
            // so it can be executed.
            public AsyncTask<Void, Void, T> init(Callable<T> f, Callback<T> c) {
                callable = f;
                callback = c;
                return this;
            }

            @Override
            protected T doInBackground(Void... params) {
                try {
                    return callable.call();
                } catch (Exception e) {
                    this.e = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final T result) {
                // A null callback is allowed; the work still runs.
                if (callback != null) {
                    callback.onCallback(result);
                }
            }

        }.init(callable, callback);
        NBSAsyncTaskInstrumentation.execute(task, (Void[]) null);
    }
}
