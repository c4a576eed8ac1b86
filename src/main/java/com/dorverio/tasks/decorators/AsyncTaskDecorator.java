/*
 * Wraps a DecorableAsyncTask in an outer AsyncTask so that subclasses can add UI around its run.
 * The constructor links the two tasks both ways. Running the decorator starts the inner task and
 * makes the decorator's background thread wait for the inner result. The inner task sends its
 * progress back through updateProgress, so the decorator's UI-thread hooks see it.
 */
package com.dorverio.tasks.decorators;

import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;

public abstract class AsyncTaskDecorator<Params, Progress, Result>
extends AsyncTask<Params, Progress, Result> {
    protected DecorableAsyncTask<Params, Progress, Result> mTask;

    public AsyncTaskDecorator(DecorableAsyncTask<Params, Progress, Result> task) {
        mTask = task;
        mTask.setDecorator(this);
    }

    @Override
    protected Result doInBackground(Params... params) {
        // The inner task runs on the thread pool. If the decorator itself runs on the default
        // serial executor, queueing the inner task there too would leave it behind this one, and
        // get() would never return.
        mTask.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        Result retval = null;
        // If the inner task is interrupted or fails, the decorator's result is null.
        try { retval = mTask.get(); } catch(InterruptedException e) { }
        catch(ExecutionException e) { }

        return retval;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Progress... progress) {
    }

    @Override
    protected void onPostExecute(Result result) {
    }
    
    @Override
    protected void onCancelled() {
        // Cancelling the decorator passes the cancel on to the inner task and interrupts its
        // thread if it is running.
        mTask.cancel(true);
    }
    
    /**
     * publishProgress is final and protected in AsyncTask, so the inner task relays progress
     * through this method to reach onProgressUpdate on the UI thread.
     */
    protected void updateProgress(Progress... progress) {
    	publishProgress(progress);
    }
}
