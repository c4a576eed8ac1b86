/*
 * Base for tasks that send one HTTP POST and parse the JSON reply in the background; subclasses
 * act on the reply on the UI thread. Two progress labels bracket the request, and subclasses may
 * replace them.
 */
package com.dorverio.tasks.json;

import android.util.Log;

import com.dorverio.Util;
import com.dorverio.tasks.decorators.DecorableAsyncTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public abstract class JSONRequestTask extends DecorableAsyncTask<HttpPost, String, JSONObject> {
	/**
	 * These labels become progress values, which a wrapping ProgressDecorator shows as its
	 * message.
	 */
	protected String mProgressNotFinished = "Downloading";
	protected String mProgressFinished = "Finished";
	
	@Override
	protected JSONObject doInBackground(HttpPost... params) {
		HttpClient client = new DefaultHttpClient();
		JSONObject o = null;
		// Any number of requests other than exactly one is logged, and the task returns null.
		if(params.length != 1) Log.wtf("devlog", "Should only ever send one post request in background");
		else {
			publishProgress(mProgressNotFinished);
			o = Util.postJSON(client, params[0]);
			publishProgress(mProgressFinished);
		}
		
		return o;
	}

	@Override
	protected abstract void onPostExecute(JSONObject result);
}
