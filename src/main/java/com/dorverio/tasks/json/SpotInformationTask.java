/*
 * Fetches a parking spot's details and shows them in a dialog. A null reply or a parse failure
 * shows a fixed toast, and a non-success reply shows the server's "msg" text. On success, eight
 * fields are read as strings and passed to DialogFactory in a Bundle.
 */
package com.dorverio.tasks.json;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorverio.dialogs.DialogFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotInformationTask extends JSONRequestTask {
	private Context mContext;
	
	public SpotInformationTask(Context context) {
		super();
		mContext = context;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		if(result == null) {
			Toast.makeText(mContext, "Failed to load information.", Toast.LENGTH_SHORT).show();
		} else {
			// These are declared outside the try so they can be used after it; every path that
			// leaves one unassigned returns first.
			String uid;
			String type;
			String address;
			String latitude;
			String longitude;
			String rating;
			String details;
			String username;
			
			try {
				// On a non-success reply only "msg" is read; if it is missing, the parse-failure
				// toast is shown instead.
				if(result.getString("response_type").compareTo("success") != 0) {
					String msg = result.getString("msg");
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					return;
				}

				// Each getString throws if its key is missing, so one absent field stops the
				// dialog from opening.
				uid = result.getString("uid");
				type = result.getString("type");
				address = result.getString("address");
				latitude = result.getString("latitude");
				longitude = result.getString("longitude");
				rating = result.getString("rating");
				details = result.getString("details");
				username = result.getString("username");
			} catch (JSONException e) {
				Log.wtf("STP", e);
				Toast.makeText(mContext, "Failed to parse information.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Latitude, longitude and rating stay as strings, as read from the reply.
			Bundle args = new Bundle();
			args.putString("uid", uid);
			args.putString("latitude", latitude);
			args.putString("longitude", longitude);
			args.putString("address", address);
			args.putString("details", details);
			args.putString("type", type);
			args.putString("rating", rating);
			args.putString("username", username);
			
			DialogFactory.getSpotInformationDialog(mContext, args).show();
		}
	}
}
