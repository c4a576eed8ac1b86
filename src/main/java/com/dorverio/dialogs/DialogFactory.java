/*
 * Builds the app's dialogs as static factory methods that return unshown Dialog objects for the
 * caller to show. One lists address search results or reports that there are none. One wraps a
 * bare spinner in a cancellable themed dialog. One fills the parking spot layout from a Bundle of
 * strings, using the shared Global.USER and Global.PREFERENCES to decide whether to add an Edit
 * button that opens SubmitActivity, and wires its arrows to VoteListener instances for the spot's
 * uid.
 */
package com.dorverio.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorverio.Global;
import com.dorverio.R;
import com.dorverio.SubmitActivity;
import com.dorverio.Util;
import com.dorverio.listeners.VoteListener;
import com.dorverio.map.ParkingOverlayItem.MarkerType;

public class DialogFactory {
    
    
    /**
     * With an empty names array the dialog has only a title and an OK button; otherwise each name
     * becomes a list row, and listener receives the tapped row's index as which, so which 2 means
     * names[2].
     */
    public static Dialog getSearchResultsDialog( final Activity activity, final DialogInterface.OnClickListener listener, final String[] names ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        if ( names.length == 0 ) {
            builder.setTitle( "No results" );
            builder.setNeutralButton( "OK", new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int which ) {
                    // This only closes the dialog if the activity showed it as managed dialog
                    // DIALOG_SEARCH_RESULTS. Under any other id the OK button leaves it open.
                    activity.dismissDialog( Global.DIALOG_SEARCH_RESULTS );
                }
            } );
        } else {
            builder.setTitle( "Select an address" );
            builder.setItems( names, listener  );
        }
        return builder.create();
    }
    
    
    /**
     * The spinner is the whole content view at its natural size, and a back press or a touch
     * outside it cancels the dialog, which calls the given listener.
     */
    public static Dialog getTransparentProgressDialog( final Context context, final DialogInterface.OnCancelListener listener ) {
        Dialog dialog = new Dialog( context, R.style.transparent_progress );
        LayoutParams params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        ProgressBar bar = new ProgressBar( context );
        dialog.setContentView( bar, params );
        dialog.setCanceledOnTouchOutside( true );
        dialog.setCancelable( true );
        dialog.setOnCancelListener( listener  );
        return dialog;
    }
    
    
    public static Dialog getSpotInformationDialog( final Context context, final Bundle data ) {
        // Get values from the metadata
        final String uid = data.getString( "uid" );
        final String type = data.getString( "type" );
        final String address = data.getString( "address" );
        final String latitude = data.getString( "latitude" );
        final String longitude = data.getString( "longitude" );
        final String rating = data.getString( "rating" );
        final String details = data.getString( "details" );
        final String username = data.getString( "username" );
        // Variables used to hold the map between type and title/drawable
        String title;
        int drawable_id;
        
        // Now set the string and drawable based on the value of type
        switch ( MarkerType.valueOf( type ) ) {
            case free:
                title = "Free Parking";
                drawable_id = R.drawable.map_green_dot;
                break;
            case restricted:
                title = "Restricted Parking";
                drawable_id = R.drawable.map_yellow_dot;
                break;
            case meter:
                title = "Parking Meter";
                drawable_id = R.drawable.map_blue_dot;
                break;
            case paid:
                title = "Paid Lot or Garage";
                drawable_id = R.drawable.map_pink_dot;
                break;
            default:
                // fail safe, just in case...
                title = "Unknown type";
                drawable_id = R.drawable.map_androidmarker;
        }
        // Get the dialog view
        final Dialog dialog = new Dialog( context );
        // Android rejects requestWindowFeature once content is set, so this must come before
        // setContentView; the layout supplies its own title TextView instead.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_info );
        
        // Set the dialog contents
        TextView t = (TextView) dialog.findViewById( R.id.dialog_info_title );
        t.setText( title );
        // getTextSize is in pixels, so 4sp is converted to pixels before adding: with a scaled
        // density of 1.5, 4sp is 6px and a 20px title becomes 26px.
        t.setTextSize( TypedValue.COMPLEX_UNIT_PX, t.getTextSize()
                + TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, 4.0f, context.getResources().getDisplayMetrics() ) );
        ( (ImageView) dialog.findViewById( R.id.dialog_info_image ) ).setImageResource( drawable_id );
        ( (TextView) dialog.findViewById( R.id.dialog_info_address ) ).setText( address );
        ( (TextView) dialog.findViewById( R.id.dialog_info_details ) ).setText( details );
        ( (TextView) dialog.findViewById( R.id.dialog_info_author ) ).setText( username );
        Util.setRating( (TextView) dialog.findViewById( R.id.dialog_info_rating ), rating );
        
        // Add listeners to the up and down arrows
        ( (ImageButton) dialog.findViewById( R.id.dialog_info_rate_positive ) ).setOnClickListener( new VoteListener( context, dialog, uid, "up" ) );
        ( (ImageButton) dialog.findViewById( R.id.dialog_info_rate_negative ) ).setOnClickListener( new VoteListener( context, dialog, uid, "down" ) );
        
        // Check if we need to show the edit button
        boolean show_edit = Global.USER != null ? Global.USER.getUsername().compareTo( username ) == 0 : false;
        // Edit needs a logged-in user whose username exactly equals the spot's author, case
        // included, and the preference hide_edit_buttons must not be true, counting as false when
        // never set.
        show_edit = show_edit && !Global.PREFERENCES.getBoolean( "hide_edit_buttons", false );
        if ( show_edit ) {
            // create editing parameters to pass to the SubmitAcitivity
            final Bundle extras = new Bundle();
            // Only these six fields go to SubmitActivity; rating and username are not passed.
            extras.putString( "uid", uid );
            extras.putString( "type", type );
            extras.putString( "address", address );
            extras.putString( "latitude", latitude );
            extras.putString( "longitude", longitude );
            extras.putString( "details", details );
            
            // Create edit button
            Button edit = new Button( context );
            edit.setText( "Edit" );
            
            // add click listener to it
            LayoutParams params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
            edit.setLayoutParams( params );
            edit.setOnClickListener( new View.OnClickListener() {
                
                @Override
                public void onClick( View v ) {
                    // Dismissing first means that returning from SubmitActivity does not show the
                    // old spot details again.
                    dialog.dismiss();
                    Intent i = new Intent( context, SubmitActivity.class );
                    i.putExtras( extras );
                    context.startActivity( i );
                }
            } );
            edit.setLayoutParams( new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
            // Create a parent for the button that is the same width as the root parent and center the child
            LinearLayout buttons = new LinearLayout( context );
            // The row spans the root's width so CENTER_HORIZONTAL can center the wrap-content
            // button.
            buttons.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
            buttons.setGravity( Gravity.CENTER_HORIZONTAL );
            buttons.setOrientation( LinearLayout.HORIZONTAL );
            // Place it in the dialog
            buttons.addView( edit );
            // The row goes in as the last child, below everything the XML defines, and the cast
            // requires the root to be a LinearLayout.
            LinearLayout layout = (LinearLayout) dialog.findViewById( R.id.dialog_info_layout_root );
            layout.addView( buttons );
        }
        
        dialog.setCanceledOnTouchOutside( true );
        dialog.setCancelable( true );
        
        return dialog;
    }
    
}
