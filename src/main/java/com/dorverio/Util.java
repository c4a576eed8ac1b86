/*
 * Static helpers shared by the app's screens: turning an Address into multi-line text, comparing
 * GeoPoint arrays, sending a POST and parsing the reply as JSON, bolding a rating view, and
 * starting a ParkingTask for the map's visible area. launchParkingTask derives the visible bounds
 * from the MapView, encodes them as a form POST to Global.API_URL and hands it to a ParkingTask
 * bound to the given OverlayManager. None of the helpers keep state between calls.
 */
package com.dorverio;

import android.graphics.Typeface;
import android.location.Address;
import android.util.Log;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.dorverio.map.OverlayManager;
import com.dorverio.map.ParkingItemizedOverlay;
import com.dorverio.map.ParkingOverlayItem;
import com.dorverio.tasks.json.ParkingTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    // convert an address to a string.
    public static String address2string(Address address) {
        String retval = "";
        // Lines are joined with "\n" and none after the last, so lines "1 Main St" and
        // "Springfield" give "1 Main St\nSpringfield"; an Address with no lines gives "".
        for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
            retval += address.getAddressLine(j);
            if (j != address.getMaxAddressLineIndex()) {
                retval += "\n";
            }
        }
        return retval;
    }
    
    /**
     * Sums absolute microdegree differences of paired points; for one pair (1000000, 2000000) and
     * (1000500, 1999000) the result is 500 + 1000 = 1500. Empty arrays give 0, and arrays of
     * unequal length give Integer.MAX_VALUE.
     */
    public static int difference(GeoPoint[] a, GeoPoint[] b) {
        if (a.length != b.length) {
            Log.wtf("devlog", "Util.difference(a,b) only called internally. This should not happen");
            return Integer.MAX_VALUE;
        }
        
        int retval = 0;
        for (int i = 0; i < a.length; i++) {
            retval += Math.abs(a[i].getLatitudeE6() - b[i].getLatitudeE6());
            retval += Math.abs(a[i].getLongitudeE6() - b[i].getLongitudeE6());
        }
        
        return retval;
    }
    
    /**
     * Executes the post on the given client, reads the whole body as UTF-8 and parses it as one
     * JSON object; any caught failure is logged and yields null.
     */
    public static JSONObject postJSON(HttpClient client, HttpPost post) {
        JSONObject json = null;
        try {
            HttpResponse response = client.execute(post);
            BufferedReader in =
                new BufferedReader(new InputStreamReader
                        (response.getEntity().getContent(), "UTF-8"));
            
            // Read in all of the contents.
            String line;
            String content = "";
            while ((line = in.readLine()) != null) {
                // readLine strips line breaks, so lines are glued together without separators
                // before parsing.
                content += line;
            }
            
            json = new JSONObject(content);
        } catch (ClientProtocolException e) {
            Log.wtf("STP", e);
        } catch (IOException e) {
            Log.wtf("STP", e);
        } catch (NullPointerException e) {
            Log.wtf("STP", e);
        } catch (JSONException e) {
            Log.wtf("STP", e);
        }
        
        return json;
    }
    
    public static void setRating(TextView view, String rating) {
    	view.setText(rating);
    	// A null family with BOLD selects the default typeface in bold.
    	view.setTypeface(null, Typeface.BOLD);
    }
    
    /**
     * Returns the task it started, or an unstarted one if the form cannot be encoded.
     */
    public static ParkingTask launchParkingTask(MapView mapView, OverlayManager<ParkingOverlayItem.MarkerType,ParkingItemizedOverlay> overlayManager){
        GeoPoint center = mapView.getMapCenter();
        int latSpan = mapView.getLatitudeSpan();
        int lonSpan = mapView.getLongitudeSpan();        
        // Half spans use integer division; with center latitude 40000000 and span 1000000, top is
        // 40500000 and bottom 39500000 microdegrees, so top-left is north-west and bottom-right
        // south-east.
        GeoPoint topLeft = new GeoPoint
            (center.getLatitudeE6() + latSpan/2, center.getLongitudeE6() - lonSpan/2);
        GeoPoint bottomRight = new GeoPoint
            (center.getLatitudeE6() - latSpan/2, center.getLongitudeE6() + lonSpan/2);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("action", "parking"));
        // Dividing by 1E6 turns microdegrees into decimal degrees, so 40500000 is sent as "40.5".
        nameValuePairs.add(new BasicNameValuePair("lat1", "" + topLeft.getLatitudeE6()/1E6));
        nameValuePairs.add(new BasicNameValuePair("lng1", "" + topLeft.getLongitudeE6()/1E6));
        nameValuePairs.add(new BasicNameValuePair("lat2", "" + bottomRight.getLatitudeE6()/1E6));
        nameValuePairs.add(new BasicNameValuePair("lng2", "" + bottomRight.getLongitudeE6()/1E6));
        HttpPost post = new HttpPost(Global.API_URL);
        ParkingTask downloadTask = new ParkingTask(overlayManager);
        try {
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            downloadTask.execute(post);
        } catch (UnsupportedEncodingException e) {
            Log.wtf("STP", e);
        }
        return downloadTask;
    }
}
