/*
 * Runs a task's three steps in a fixed order across threads. Each execute call starts its own
 * thread.
 */
package com.weldeno.task;

import com.weldeno.lifecycle.HandlerScheduler;

/**
 * A task whose work runs off the main thread: onPreExecute runs at once on the caller's thread,
 * doInBackground on a worker thread, and onPostExecute with its result on the main thread.
 */
public abstract class AsyncTaskBase {

    public abstract void onPreExecute();

    public abstract Object doInBackground();

    public abstract void onPostExecute(Object result);

    public void execute() {
        onPreExecute();
        // A new plain thread for each call, named after the subclass, so calling execute twice
        // runs the work twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground();
                // If doInBackground throws, the thread ends and onPostExecute never runs.
                HandlerScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }, getClass().getSimpleName()).start();
    }
}
