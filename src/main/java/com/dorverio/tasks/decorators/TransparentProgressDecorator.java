/*
 * Follows the same dialog lifecycle as ProgressDecorator, but uses a dialog built by
 * DialogFactory. The dialog is shown before the inner task starts and dismissed after the result
 * or a cancel. Progress is received but not displayed.
 */
package com.dorverio.tasks.decorators;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorverio.dialogs.DialogFactory;

public class TransparentProgressDecorator<Params, Progress, Result>
extends AsyncTaskDecorator<Params, Progress, Result> {
	/**
	 * These fields are protected so that subclasses can reach the context and the dialog.
	 */
	protected Context mContext;
	protected Dialog mDialog;
	
	public TransparentProgressDecorator(Context context, DecorableAsyncTask<Params, Progress, Result> task) {
		super(task);
		mContext = context;
	}
	
	@Override
	protected void onCancelled() {
		mDialog.dismiss();
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Result result) {
		mDialog.dismiss();
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		// Cancelling the dialog cancels the decorator; onCancelled then dismisses the dialog and
		// cancels the wrapped task.
		mDialog = DialogFactory.getTransparentProgressDialog(mContext,
			new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		mDialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Progress... progress) {
		// The base implementation is empty, so progress is ignored here.
		super.onProgressUpdate(progress);
	}
}
