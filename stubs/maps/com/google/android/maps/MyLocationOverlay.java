/*
 * Stand-in for the Google Maps add-on for Android, which no registry serves: keeps the last GPS fix
 * from the LocationManager and marks it on the map. This stand-in reads no compass sensor, so the
 * orientation stays NaN. Written for this project from its callers; not the add-on's code.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager mLocationManager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mMyLocationEnabled;
    private boolean mCompassEnabled;
    private Location mLastFix;

    public MyLocationOverlay(Context context, MapView mapView) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mPaint.setColor(Color.BLUE);
    }

    /** Asks for GPS updates; says whether the GPS provider is on. */
    public boolean enableMyLocation() {
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        mMyLocationEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return mMyLocationEnabled;
    }

    public void disableMyLocation() {
        mLocationManager.removeUpdates(this);
        mMyLocationEnabled = false;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastFix = location;
    }

    public Location getLastFix() {
        return mLastFix;
    }

    public GeoPoint getMyLocation() {
        if (mLastFix == null) {
            return null;
        }
        return new GeoPoint((int) (mLastFix.getLatitude() * 1E6), (int) (mLastFix.getLongitude() * 1E6));
    }

    public boolean enableCompass() {
        mCompassEnabled = true;
        return true;
    }

    public void disableCompass() {
        mCompassEnabled = false;
    }

    public float getOrientation() {
        return Float.NaN;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (mLastFix != null) {
            drawMyLocation(canvas, mapView, mLastFix, getMyLocation(), mLastFix.getTime());
        }
        if (mCompassEnabled) {
            drawCompass(canvas, getOrientation());
        }
    }

    protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
        Point p = mapView.toPixels(myLocation);
        canvas.drawCircle(p.x, p.y, 8, mPaint);
    }

    protected void drawCompass(Canvas canvas, float bearing) {
        canvas.drawCircle(24, 24, 12, mPaint);
    }
}
