/*
 * Stand-in for the Google Maps add-on for Android, which no registry serves: one marked point of
 * an ItemizedOverlay. Written for this project from its callers; not the add-on's code.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;
    protected Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    public Drawable getMarker(int stateBitset) {
        return mMarker;
    }
}
