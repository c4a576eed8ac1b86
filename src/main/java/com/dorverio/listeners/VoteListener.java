/*
 * Handles a tap on a vote arrow by posting a form-encoded vote for one spot to Global.API_URL. The
 * action, id and vote fields are fixed at construction, the session fields come from Global.USER
 * at each click, and a logged-out user only gets a toast.
 */
package com.dorverio.listeners;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorverio.Global;
import com.dorverio.tasks.decorators.TransparentProgressDecorator;
import com.dorverio.tasks.json.VoteTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VoteListener implements View.OnClickListener {
    
    private Context mContext;
    private Dialog mDialog;
    /**
     * Shared by every click and left unchanged after construction.
     */
    private List<NameValuePair> mNameValuePairs;
    
    
    public VoteListener( final Context context, final Dialog dialog, final String uid, final String vote ) {
        super();
        mContext = context;
        mDialog = dialog;
        mNameValuePairs = new ArrayList<NameValuePair>();
        mNameValuePairs.add( new BasicNameValuePair( "action", "vote" ) );
        mNameValuePairs.add( new BasicNameValuePair( "id", uid ) );
        mNameValuePairs.add( new BasicNameValuePair( "vote", vote ) );
    }
    
    
    @Override
    public void onClick( View v ) {
        if ( Global.USER == null ) {
            Toast.makeText( mContext, "You must be logged in to vote.", Toast.LENGTH_SHORT ).show();
        } else {
            HttpPost httpPost = new HttpPost( Global.API_URL );
            // The login fields are taken at click time, from the user logged in now.
            List<NameValuePair> pairs = new ArrayList<NameValuePair>( mNameValuePairs );
            // Appending to a copy keeps repeated clicks from piling extra session_id and user_id
            // pairs into the shared list.
            pairs.add( new BasicNameValuePair( "session_id", Global.USER.getSessionId() ) );
            pairs.add( new BasicNameValuePair( "user_id", Global.USER.getUserId() ) );
            try {
                httpPost.setEntity( new UrlEncodedFormEntity( pairs ) );
                // A new task is built per click, since an AsyncTask can be executed only once.
                AsyncTask<HttpPost, String, JSONObject> task = new TransparentProgressDecorator<>( mContext, new VoteTask( mContext, mDialog ) );
                task.execute( httpPost );
            } catch ( UnsupportedEncodingException e ) {
                // On this failure the vote is dropped and the user sees no message.
                Log.wtf( "STP", e );
            }
        }
    }
    
}
