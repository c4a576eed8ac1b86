/*
 * Shared static state that every screen can reach: the signed-in user, stored preferences, the
 * recent-search store, a geocoder and the map overlays. None of the mutable fields gets a value
 * here, so each must be assigned before code such as the login screen reads it.
 */
package com.dorverio;

import android.content.SharedPreferences;
import android.location.Geocoder;
import android.provider.SearchRecentSuggestions;

import com.dorverio.map.MyLocationOverlay;
import com.dorverio.map.OverlayManager;
import com.dorverio.map.ParkingItemizedOverlay;
import com.dorverio.map.ParkingOverlayItem;
import com.dorverio.user.User;

public final class Global {
    public static final String TAG = "STP";

    /** The JSON API server's address; the system property dorverio.api points it elsewhere. */
    public static final String API_URL = System.getProperty("dorverio.api", "https://api.mapservice.example");

    public static final int MAX_SEARCH_VALUES = 5;
    public static final int DIALOG_SEARCH_RESULTS = 0;

    /**
     * Null means nobody is signed in; the login screen picks its layout from this and clears it on
     * logout.
     */
    public static User USER;
    
    public static SharedPreferences PREFERENCES;
    
    public static SearchRecentSuggestions SEARCH_HISTORY;
    
    public static Geocoder GEOCODER;
    
    public static MyLocationOverlay MY_LOCATION = null;
    
    public static OverlayManager<ParkingOverlayItem.MarkerType, ParkingItemizedOverlay> PARKING_MANAGER = null;
}
