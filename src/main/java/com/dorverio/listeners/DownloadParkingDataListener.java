package com.dorverio.listeners;

import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.dorverio.Global;
import com.dorverio.Util;
import com.dorverio.listeners.interfaces.MapChangedListener;
import com.dorverio.map.OverlayManager;
import com.dorverio.map.ParkingItemizedOverlay;
import com.dorverio.map.ParkingOverlayItem.MarkerType;
import com.dorverio.tasks.json.ParkingTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * All logic to determine if we need to downlaod new parking data from the server. If it is determines
 * that we need new data then we hand off the download to a new ParkingTask;
 */
public class DownloadParkingDataListener implements MapChangedListener {
    
    /**
     * Keeps track of the previously used points so that we don't unneccesarily
     * hit the db.
     */
    private GeoPoint[] mPrevious;
    /**
     * Current instance of ParkingTask being used.
     */
    private ParkingTask mDownloadTask;
    /**
     * The amount that the two GeoPoints used to query the db need to diverge in order for
     * us to warrant a new request.
     */
    public static final int DOWNLOAD_DIFFERENCE = 10000;
    
    private MapView mMapView;
    private OverlayManager<MarkerType, ParkingItemizedOverlay> mOverlayManager;
    
    
    /**
     * The listener starts with an idle task, so the first onMapChanged can cancel without a check.
     * The previous bounds start at the origin, so the first change is measured against (0,0).
     */
    public DownloadParkingDataListener( final MapView map, final OverlayManager<MarkerType, ParkingItemizedOverlay> overlay_manager ) {
        super();
        mDownloadTask = new ParkingTask( null );
        mPrevious = new GeoPoint[] { new GeoPoint( 0, 0 ), new GeoPoint( 0, 0 ) };
        mMapView = map;
        mOverlayManager = overlay_manager;
    }
    
    
    public void onMapChanged() {
        // Get the current map center whose values actually represent latitude and longitude
        GeoPoint c = mMapView.getMapCenter();
        // half of the visible span in each direction
        int halfLatSpan = mMapView.getLatitudeSpan() / 2;
        int halfLonSpan = mMapView.getLongitudeSpan() / 2;
        // Determine the bounds for the map
        GeoPoint p1 = new GeoPoint( c.getLatitudeE6() + halfLatSpan, c.getLongitudeE6() - halfLonSpan );
        GeoPoint p2 = new GeoPoint( c.getLatitudeE6() - halfLatSpan, c.getLongitudeE6() + halfLonSpan );
        GeoPoint[] points = new GeoPoint[] { p1, p2 };
        // Determine how far the points have diverged from each other
        int difference = Util.difference( points, mPrevious );
        // Determine if the points have diverged for THESHOLD units before making a request
        boolean do_query = difference > DOWNLOAD_DIFFERENCE;
        
        if ( do_query ) {
            // cancel any download that may be already in progress
            mDownloadTask.cancel( true );
            // record the values that are newer
            mPrevious = points;
            // Populate the request
            List<NameValuePair> post = new ArrayList<NameValuePair>();
            post.add( new BasicNameValuePair( "action", "parking" ) );
            // Dividing by 1E6 gives degrees as a double, so 40010000 is sent as 40.01.
            post.add( new BasicNameValuePair( "lat1", ( p1.getLatitudeE6() / 1E6 ) + "" ) );
            post.add( new BasicNameValuePair( "lng1", ( p1.getLongitudeE6() / 1E6 ) + "" ) );
            post.add( new BasicNameValuePair( "lat2", ( p2.getLatitudeE6() / 1E6 ) + "" ) );
            post.add( new BasicNameValuePair( "lng2", ( p2.getLongitudeE6() / 1E6 ) + "" ) );
            HttpPost httpPost = new HttpPost( Global.API_URL );
            
            try {
                httpPost.setEntity( new UrlEncodedFormEntity( post ) );
                // A new task is created each time because an AsyncTask can run only once.
                mDownloadTask = new ParkingTask( mOverlayManager );
                mDownloadTask.execute( httpPost );
            } catch ( UnsupportedEncodingException e ) {
                Log.wtf( "STP", e );
            }
        }
    }
    
}
