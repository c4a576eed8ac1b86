/*
 * Stand-in for the Google Maps add-on for Android, which no registry serves: something drawn over
 * the map that may take taps. Written for this project from its callers; not the add-on's code.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
