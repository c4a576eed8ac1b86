/*
 * Sends a vote and updates the open spot dialog. It shows the server's message, updates the rating
 * label when a new rating comes back, and clears the global user when the server reports an
 * invalid session.
 */
package com.dorverio.tasks.json;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.dorverio.Global;
import com.dorverio.R;
import com.dorverio.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteTask extends JSONRequestTask {
	private Dialog mDialog;
	private Context mContext;
	
	public VoteTask(Context context, Dialog dialog) {
		super();
		mContext = context;
		// The dialog must contain the rating view that is looked up on success.
		mDialog = dialog;
		
		mProgressNotFinished = "Voting";
		mProgressFinished = "Voting";
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		if(result == null)
			Toast.makeText(mContext, "Vote failed", Toast.LENGTH_SHORT).show();
		else {
			// This default is kept only if "msg" is missing. Because "msg" is read first, a
			// missing key also skips the checks below.
			String msg = "Vote Failed";
			String rating = "";
			
			try {
				msg = result.getString("msg");
				
				// For example, {response_type: "error", code: "invalidsession"} logs the user out
				// and replaces the message. An error reply without "code" throws here and keeps
				// the server's msg.
				if(result.getString("response_type").compareTo("error") == 0 &&
				   result.getString("code").compareTo("invalidsession") == 0) {
					Global.USER = null;
					msg = "Session expired. Please log in and vote again.";
				}
				
				if(result.getString("response_type").compareTo("success") == 0)
					rating = result.getString("rating");
			} catch (JSONException e) {
				Log.wtf("STP", e);
			}
			
			// An empty rating means the vote did not succeed, so the label is left unchanged.
			if(rating.compareTo("") != 0) {
				TextView ratingLabel = (TextView)(mDialog.findViewById(R.id.dialog_info_rating));
				Util.setRating(ratingLabel, rating);
			}
			
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
