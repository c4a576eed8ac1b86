/*
 * Runs a form for adding or editing a parking entry and posting it to Global.API_URL. It prefills
 * the fields from the launching Intent's extras. Coordinates can come from the last location fix,
 * and geocoding runs in a ProgressDecorator in either direction: from the address field, or from
 * the coordinate fields. The dialog with id DIALOG_SEARCH_RESULTS lists Address results passed in
 * its args, and picking one writes back latitude, longitude and address. Location updates are
 * enabled in onResume and disabled in onPause, and the temporary photo file is deleted in onStop.
 */
package com.dorverio;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorverio.dialogs.DialogFactory;
import com.dorverio.tasks.decorators.ProgressDecorator;
import com.dorverio.tasks.geocode.SubmitForwardGeocodeTask;
import com.dorverio.tasks.geocode.SubmitReverseGeocodeTask;
import com.dorverio.tasks.json.UploadTask;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitActivity extends Activity {
    /**
     * Looked up in onCreate; onActivityResult puts the decoded photo into it.
     */
    private ImageView mPhotoView;
    /**
     * Id of the entry being edited, taken from the "uid" extra; null when there are no extras or
     * no uid, which makes a submit an "add" instead of an "edit".
     */
    private String mUID;
    
    /**
     * Showing this dialog needs a Bundle holding a "locations" Parcelable array of Address
     * objects, read in onCreateDialog.
     */
    public static final int DIALOG_SEARCH_RESULTS = 0;
    /**
     * Request code that onActivityResult treats as a returned photo; it shares the value 0 with
     * DIALOG_SEARCH_RESULTS, but request codes and dialog ids are separate spaces.
     */
    private static final int SET_PHOTO = 0;
    
    /**
     * Fills the coordinate fields from Global.MY_LOCATION's last fix, or toasts why it cannot:
     * location is disabled, or no fix has arrived yet.
     */
    private void clickedCurrentLocation() {
        if (!Global.MY_LOCATION.isMyLocationEnabled()) {
            Toast.makeText(this, R.string.gps_disabled, Toast.LENGTH_SHORT).show();
        } else if (Global.MY_LOCATION.getLastFix() == null) {
            Toast.makeText(this, R.string.gps_looking, Toast.LENGTH_SHORT).show();
        } else {
            TextView latitude = (TextView)this.findViewById(R.id.submit_latitude);
            TextView longitude = (TextView)this.findViewById(R.id.submit_longitude);
            Location lastfix = Global.MY_LOCATION.getLastFix();
            // Locale.US keeps a dot as the decimal separator so Double.valueOf in
            // clickedGeocodeLocation can parse the text back; with 13 decimals, 47.5 becomes
            // "47.5000000000000".
            latitude.setText(String.format(Locale.US, "%1.13f", lastfix.getLatitude()));
            longitude.setText(String.format(Locale.US, "%1.13f", lastfix.getLongitude()));
        }
    }
    
    /**
     * An empty address field does nothing; otherwise the address text is the task's single
     * parameter.
     */
    private void clickedGeocodeAddress() {
        EditText addressET = (EditText)this.findViewById(R.id.submit_address);
        if (addressET.getText().toString().length() != 0) {
            AsyncTask<String,String,List<Address>> task = 
                new ProgressDecorator<String,String,List<Address>>
                (this, "Geocoding", new SubmitForwardGeocodeTask(this));            
            task.execute(addressET.getText().toString());
        }
    }
    
    /**
     * Returns silently if either field does not parse as a double, for example an empty field or
     * "12,5".
     */
    private void clickedGeocodeLocation() {
        EditText latitudeET = (EditText)this.findViewById(R.id.submit_latitude);
        EditText longitudeET = (EditText)this.findViewById(R.id.submit_longitude);
        
        double lat;
        double lon;
        try {
            lat = Double.valueOf(latitudeET.getText().toString());
            lon = Double.valueOf(longitudeET.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        
        AsyncTask<Pair<Double,Double>,String,List<Address>> task =
            new ProgressDecorator<Pair<Double,Double>,String,List<Address>>
            (this, "Geocoding", new SubmitReverseGeocodeTask(this));        
        // The pair holds latitude first and longitude second.
        task.execute(new Pair<Double,Double>(lat,lon));
    }
    
    /**
     * Checks login and that no field is empty, builds a form-encoded POST and uploads it under a
     * progress decorator; a "success" reply closes the screen.
     */
    private void clickedSubmitButton() {
        // is the user logged in?
        if (Global.USER == null) {
            Toast.makeText(this, "You must be logged in.", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // get all the submission data.
        Spinner typeSpinner = (Spinner)this.findViewById(R.id.submit_type);
        // The selected item id is used directly as an index into parking_values, so the spinner's
        // item ids must match that array's positions.
        int idx = (int)typeSpinner.getSelectedItemId();
        String[] parking_vals = this.getResources().getStringArray(R.array.parking_values);
        String type = parking_vals[idx];
        String address = ((EditText)this.findViewById(R.id.submit_address)).getText().toString();
        String latitude = ((EditText)this.findViewById(R.id.submit_latitude)).getText().toString();
        String longitude = ((EditText)this.findViewById(R.id.submit_longitude)).getText().toString();
        String details = ((EditText)this.findViewById(R.id.submit_details)).getText().toString();
        
        // ensure all the parts are filled out.
        boolean errors = false;
        // Each check is ORed in so every field is tested; coordinates are only checked for
        // emptiness here, not parsed.
        errors |= address.length() == 0;
        errors |= latitude.length() == 0;
        errors |= longitude.length() == 0;
        errors |= type.length() == 0;
        errors |= details.length() == 0;
        
        if (errors) {
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
            return;
        }
        
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // the difference between add and edit is just the presence of mUID.
        if (mUID != null) {
            nameValuePairs.add(new BasicNameValuePair("action", "edit"));
            nameValuePairs.add(new BasicNameValuePair("id", mUID));
        } else {
            nameValuePairs.add(new BasicNameValuePair("action", "add"));
        }
        nameValuePairs.add(new BasicNameValuePair("lat", latitude));
        nameValuePairs.add(new BasicNameValuePair("lng", longitude));
        nameValuePairs.add(new BasicNameValuePair("address", address));
        nameValuePairs.add(new BasicNameValuePair("description", details));
        nameValuePairs.add(new BasicNameValuePair("type", type));
        // Global.USER was checked for null at the top, so both session values can be read here.
        nameValuePairs.add(new BasicNameValuePair("user_id", Global.USER.getUserId()));
        nameValuePairs.add(new BasicNameValuePair("session_id", Global.USER.getSessionId()));

        HttpPost post = new HttpPost(Global.API_URL);
        try {
            // If the entity cannot be encoded, the exception is logged below and nothing is
            // uploaded.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // A local subclass so the result handler can reach this activity through
            // SubmitActivity.this.
            class MyUploadTask extends UploadTask {
            	public MyUploadTask(Activity a) { super(a); }
            	@Override
                protected void onPostExecute(JSONObject result) {
            		super.onPostExecute(result);
            		// A null result, a missing "response_type" key, or any value other than
            		// "success" leaves the screen open for another try.
            		if (result != null) {
                		try {
    						if (result.getString("response_type").compareTo ("success") == 0) {
    							SubmitActivity.this.finish();
    							// Marks the parking data stale after a successful add or edit.
    							Global.PARKING_MANAGER.invalidate();
    						}	
    					} catch (JSONException e) {
    					}
            		}
            	}
            }
            
            AsyncTask<HttpPost,String,JSONObject> task = 
                new ProgressDecorator<HttpPost,String,JSONObject>
                (this, "Uploading", new MyUploadTask(this));
            
            task.execute(post);            
        } catch (UnsupportedEncodingException e) {
            Log.wtf("STP", e);
        }
    }
            
    /**
     * Without extras the form stays blank and mUID stays null, so a submit adds a new entry.
     */
    private void initValues() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String address =  extras.getString("address");
            String details =  extras.getString("details");
            String latitude =  extras.getString("latitude");
            String longitude =  extras.getString("longitude");
            String type =  extras.getString("type");
            String uid = extras.getString("uid");
            
            mUID = uid;
            
            String[] parking_vals = this.getResources().getStringArray(R.array.parking_values);
            // Defaults to 0, so a type not found in parking_values selects the first spinner
            // entry.
            int typeIdx = 0;
            for (int i = 0; i < parking_vals.length; i++) {
                if (parking_vals[i].compareTo(type) == 0) {
                    typeIdx = i;
                    break;
                }
            }
            
            Spinner typeSpinner = (Spinner)this.findViewById(R.id.submit_type);
            typeSpinner.setSelection(typeIdx);
            ((EditText)this.findViewById(R.id.submit_address)).setText(address);
            ((EditText)this.findViewById(R.id.submit_details)).setText(details);
            ((EditText)this.findViewById(R.id.submit_latitude)).setText(latitude);
            ((EditText)this.findViewById(R.id.submit_longitude)).setText(longitude);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SET_PHOTO is handled; results for other request codes are ignored.
        switch(requestCode) {
        case SET_PHOTO:
        	if (resultCode == RESULT_OK) {
        		// Reads tmp.jpg from the app's files directory; the file's length sizes the buffer
        		// that holds it whole in memory.
        		File tmpfile = new File(this.getFilesDir(), "tmp.jpg");
        		byte[] b = new byte[(int)tmpfile.length()];
        		try (DataInputStream in = new DataInputStream(new FileInputStream(tmpfile))) {
        			in.readFully(b);
        		} catch (IOException e) {
        			Log.wtf("STP", e);
        		}
        		Bitmap bMap = BitmapFactory.decodeByteArray(b, 0, b.length);
        		mPhotoView.setImageBitmap(bMap);
            	mPhotoView.invalidate();
            }
        	break;
        }
    }
    
    
    /**
     * Dispatches clicks from the four form buttons by view id; any other id is only logged.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit_geocode_address:
            clickedGeocodeAddress();
            break;
        case R.id.submit_current_location:
            clickedCurrentLocation();
            break;
        case R.id.submit_geocode_location:
            clickedGeocodeLocation();
            break;
        case R.id.submit_button:
            clickedSubmitButton();
            break;
        default:
            Log.wtf("devlog", "onClick bad view id: " + v.getId());
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit);
        // Views exist only after setContentView, which initValues also relies on.
        mPhotoView = (ImageView)this.findViewById(R.id.submit_photo);

        initValues();
    }
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch(id) {
        case DIALOG_SEARCH_RESULTS:
            final Address[] locations = (Address[])args.getParcelableArray("locations");
            final String[] names = new String[locations.length];
            for (int i = 0; i < locations.length; i++) {
                names[i] = Util.address2string(locations[i]);
            }
            DialogInterface.OnClickListener selectionListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TextView latitude = (TextView)findViewById(R.id.submit_latitude);
                    TextView longitude = (TextView)findViewById(R.id.submit_longitude);
                    TextView address = (TextView)findViewById(R.id.submit_address);
                    // String concatenation gives Double.toString, such as "47.5", not the
                    // 13-decimal format that clickedCurrentLocation writes.
                    latitude.setText("" + locations[which].getLatitude());
                    longitude.setText("" + locations[which].getLongitude());
                    address.setText(names[which]);
                }
            };            
            dialog = DialogFactory.getSearchResultsDialog(this, selectionListener, names);
            break;
        default:
            dialog = null;
            break;
        }
        return dialog;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with enable in onResume, so location updates run only while this screen is in
        // front.
        Global.MY_LOCATION.disable();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Global.MY_LOCATION.enable();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Removes the same tmp.jpg from the files directory that onActivityResult reads.
        deleteFile("tmp.jpg");
    }
}
