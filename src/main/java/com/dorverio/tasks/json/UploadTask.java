/*
 * Reports the result of an upload as a toast: a null reply shows a fixed failure message, and any
 * other reply shows the server's "msg" text.
 */
package com.dorverio.tasks.json;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends JSONRequestTask {
	private Context mContext;
	
	public UploadTask(Context context) {
		super();
		mContext = context;
		
		// Both labels are the same, so a progress dialog keeps reading "Uploading".
		mProgressNotFinished = "Uploading";
		mProgressFinished = "Uploading";
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		if(result == null)
			Toast.makeText(mContext, "Upload Failed", Toast.LENGTH_SHORT).show();
		else {
			// If "msg" is missing, the toast shows empty text.
			String msg = "";
			try {
				msg = result.getString("msg");
			} catch (JSONException e) {
				Log.wtf("STP", e);
			}
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
