/*
 * Shows an indeterminate ProgressDialog with a title while the wrapped task runs, sets the
 * dialog's message from each progress value, and dismisses the dialog on completion or cancel.
 * Tapping Cancel, pressing back or touching outside the dialog all cancel the decorator, and the
 * decorator then cancels the inner task.
 */
package com.dorverio.tasks.decorators;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDecorator<Params, Progress, Result>
extends AsyncTaskDecorator<Params, Progress, Result> {
	private CharSequence mTitle;
	private ProgressDialog mProgressDialog;
	private Context mContext;
	
	public ProgressDecorator(Context context, String title, DecorableAsyncTask<Params, Progress, Result> task) {
		super(task);
		mContext = context;
		mTitle = title;
	}
	
	@Override
	protected void onCancelled() {
		// The dialog is dismissed before super, which cancels the inner task.
		mProgressDialog.dismiss();
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Result result) {
		mProgressDialog.dismiss();
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		// The dialog is built here, on the UI thread, just before the background work starts. The
		// dismiss calls above depend on this having run.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.setTitle(mTitle);
		// The button and the cancel listener both call the decorator's cancel, which ends in
		// onCancelled above.
		mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancel(true);
			}			
		});
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		mProgressDialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Progress... progress) {
		super.onProgressUpdate(progress);
		// Only the last value in a batch stays visible; for example, progress ("a", "b") leaves
		// the message "b".
		for(Progress p : progress) mProgressDialog.setMessage(p.toString());
	}
}
