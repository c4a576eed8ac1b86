/*
 * Lets a user sign in to the JSON API, or view their profile and log out, picking the screen from
 * whether Global.USER is set. The login button posts the entered email and password as a form to
 * API_URL through a LoginTask wrapped in a ProgressDecorator. When the task finishes with a user
 * set, the profile layout replaces the form. Logout clears the user and shows the form again,
 * prefilled from stored preferences when remember was saved.
 */
package com.dorverio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorverio.tasks.decorators.ProgressDecorator;
import com.dorverio.tasks.json.LoginTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        this.initLayout();
    }
    
    /**
     * The same activity serves both states, so this choice is made again whenever the layout must
     * be rebuilt.
     */
    public void initLayout() {
        if(Global.USER == null) {
            // Show login form if user has not yet logged in
            this.initLogin();
        } else {
            // Show logged in profile if user has logged in
            this.initLoggedIn();
        }
    }
    
    /**
     * Requires Global.USER to be non-null, because it fills the three profile text views straight
     * from it.
     */
    private void initLoggedIn() {
        this.setContentView(R.layout.loggedin);
        
        ((TextView) this.findViewById(R.id.loggedin_email)).setText(Global.USER.getEmail());
        ((TextView) this.findViewById(R.id.loggedin_fullname)).setText(Global.USER.getFullname());
        ((TextView) this.findViewById(R.id.loggedin_username)).setText(Global.USER.getUsername());
    }
    
    private void initLogin() {
        this.setContentView(R.layout.login);
        
        // Check if earlier login remember checkbox checked?
        boolean remember = Global.PREFERENCES.getBoolean("remember", false);
        
        // Fill remember checkbox and previous values if remember flag set
        ((CheckBox) this.findViewById(R.id.login_remember)).setChecked(remember);
        if(remember) {
            String email = Global.PREFERENCES.getString("email", "");
            String password = Global.PREFERENCES.getString("password", "");
            
            // Update email and password field with values from remember
            ((TextView) this.findViewById(R.id.login_email)).setText(email);
            ((TextView) this.findViewById(R.id.login_password)).setText(password);
        }
    }

    /**
     * Handles clicks from both layouts by view id; any other id falls through and does nothing.
     */
    public void onClick(View source) {
        switch (source.getId()) {
        case R.id.loggedin_logout:
            this.logout();
            break;
        case R.id.login_login_button:
            this.login();
            break;
        case R.id.login_signup_button:
            // Opens the signup page, kept as a string resource, in whatever app handles viewing
            // that URI.
            this.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.login_webpage))));
            break;
        }
    }
    
    private void logout() {
        Global.USER = null;
        Toast.makeText(this, "Logged out", Toast.LENGTH_SHORT).show();
        
        // Rebuilding the form swaps out the profile layout and puts back any remembered
        // credentials.
        this.initLogin();
    }
    
    private void login() {
        String email = ((EditText) this.findViewById(R.id.login_email)).getText().toString();
        String password = ((EditText) this.findViewById(R.id.login_password)).getText().toString();
        // The remember flag is handed to LoginTask rather than stored here.
        boolean remember = ((CheckBox) this.findViewById(R.id.login_remember)).isChecked();
        
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Add user entered fields for posting to server
        nameValuePairs.add(new BasicNameValuePair("action", "login"));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("password", password));

        HttpPost post = new HttpPost(Global.API_URL);

        try {
            // Building the form entity is the step that can throw UnsupportedEncodingException,
            // which is the only exception the catch below handles.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            
            LoginTask loginTask = new LoginTask(this, email, password, remember) {
                @Override
                protected void onPostExecute(JSONObject json) {
                    // The parent step runs first, so any user it sets is visible to the check
                    // below; if USER stays null, the form stays on screen.
                    super.onPostExecute(json);
                    
                    // Update UI now that we are logged in
                    if(Global.USER != null) {
                        LoginActivity.this.initLoggedIn();
                    }
                }
            };
            
            // Only the decorator is executed, and the post is its single argument, so the progress
            // message wraps the login request.
            AsyncTask<HttpPost, String, JSONObject> task = new ProgressDecorator<>(this, "Logging in", loginTask);
                    
            task.execute(post);
        } catch (UnsupportedEncodingException e) {
            // The failure is only logged; the user sees no message, and no request is sent.
            Log.wtf("STP", e);
        }
    }
}
