package com.dorverio.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * Extends the library overlay to follow the fix in drive mode and to leave out the compass.
 */
public class MyLocationOverlay extends com.google.android.maps.MyLocationOverlay {
	private MapView mMapView;
	private SharedPreferences mPreferences;

	public MyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
		mMapView = mapView;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * On location change handles pushing the map along if drive mode is enabled. 
	 */
	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);

		// The "drive_mode" key matches PreferenceEnum.drive_mode. It defaults to false, which
		// leaves the map where the user put it.
		if (mPreferences.getBoolean("drive_mode", false)) {
			// Converts degrees to microdegrees, truncating; 51.5 becomes 51500000.
			GeoPoint p = new GeoPoint(
				(int)(location.getLatitude() * 1E6),
				(int)(location.getLongitude() * 1E6)
			);

			mMapView.getController().animateTo(p);
		}
	}

	/**
	 * Enable the movement and orientation tracking.
	 * @return Whether or not tracking is enabled.
	 */
	public boolean enable() {
		boolean gps = enableMyLocation();

		// The compass starts only if location could be enabled. The return value reports location
		// alone.
		if (gps) {
			enableCompass();
		}

		return gps;
	}

	/**
	 * Disable movement and orientation tracking.
	 */
	public void disable() {
		// Stops tracking in the reverse order that enable() started it.
		disableCompass();
		disableMyLocation();
	}

	@Override
    protected void drawMyLocation(Canvas canvas,
        MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		if (Float.isNaN(getOrientation())) {
			super.drawMyLocation(canvas, mapView, lastFix, myLocation, when);
		} else {
			super.drawMyLocation(canvas, mapView, lastFix, myLocation, when);
		}
    }

	@Override
    protected void drawCompass(Canvas canvas, float bearing) {
		//Override library, don't draw compass under the me pin.
    }
}
