/*
 * Logs a user in. The reply must have a "success" response type; a User is then built from its
 * fields plus the entered credentials, stored globally and, if requested, saved to preferences. A
 * null reply, a non-success type or a missing field all end in the same failure toast.
 */
package com.dorverio.tasks.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.dorverio.Global;
import com.dorverio.user.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends JSONRequestTask {
	protected Context mContext;
	protected String mEmail;
	protected String mPassword;
	protected boolean mRemember;
	
	public LoginTask(Context context, String email, String password, boolean remember) {
		mContext = context;
		mEmail = email;
		mPassword = password;
		mRemember = remember;
		
		// Both labels are the same, so a progress dialog keeps reading "Logging In" for the whole
		// request.
		mProgressNotFinished = "Logging In";
		mProgressFinished = "Logging In";
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		if(result == null)
			Toast.makeText(mContext, "Log in failed", Toast.LENGTH_SHORT).show();
		else {
			User user = null;
			try {
				// A missing key throws JSONException before the User is built, which leaves user
				// null.
				if(result.getString("response_type").compareTo("success") == 0)
					user = new User(mEmail, mPassword, result.getString("user_username"),
						result.getString("user_name"), result.getString("user_id"), result.getString("session_id"));
			} catch (JSONException e) {
				Log.wtf("STP", e);
			}
			
			if(user == null)
				Toast.makeText(mContext, "Log in failed", Toast.LENGTH_SHORT).show();
			else {
				// The welcome toast is shown by default; it is hidden only when the user has
				// turned welcome messages off.
				if(!Global.PREFERENCES.getBoolean("hide_welcome_messages", false)) {
					Toast.makeText(mContext,
							"Welcome, " + user.getFullname() + "!",
							Toast.LENGTH_SHORT).show();
				}
				
				Global.USER = user;
				
				SharedPreferences.Editor edit = Global.PREFERENCES.edit();
				// The remember flag is written on every successful login; the email and password
				// are written only when it is true.
				edit.putBoolean("remember", mRemember);
				if(mRemember) {
					edit.putString("email", user.getEmail());
					edit.putString("password", user.getPassword());
				}
				edit.commit();
			}
		}
	}
}
