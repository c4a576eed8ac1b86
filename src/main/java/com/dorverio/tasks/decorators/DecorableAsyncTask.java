/*
 * Base for tasks that an AsyncTaskDecorator can wrap; progress they publish is relayed to the
 * wrapper.
 */
package com.dorverio.tasks.decorators;

import android.os.AsyncTask;

public abstract class DecorableAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	protected AsyncTaskDecorator<Params, Progress, Result> mDecorator;
	
	public void setDecorator(AsyncTaskDecorator<Params, Progress, Result> decorator) {
		mDecorator = decorator;
	}
	
	@Override
	protected void onProgressUpdate(Progress... progress) {
		// Without a decorator, progress stops here. A subclass that overrides this method must
		// call super to keep relaying.
		if(mDecorator != null) mDecorator.updateProgress(progress);
	}
}
