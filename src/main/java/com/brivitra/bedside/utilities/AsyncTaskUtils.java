package com.brivitra.bedside.utilities;

import android.os.AsyncTask;

public class AsyncTaskUtils
{
    /**
     * Starts an AsyncTask on the thread pool executor.
     * @return Unlike the Android API, this returns a reference to the task that was run.
     */
    @SafeVarargs
    public static <T> AsyncTask<T, ?, ?> executeInBackground(AsyncTask<T, ?, ?> task, T... params)
    {
        // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of queuing behind one another on
        // AsyncTask's default serial executor.
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
