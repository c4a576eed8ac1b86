/*
 * Stand-in for the Google Maps add-on for Android, which no registry serves: draws a marker at each
 * item's point and hands a tap on a marker to onTap(int). Written for this project from its
 * callers; not the add-on's code.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable mDefaultMarker;
    private final List<Item> mItems = new ArrayList<Item>();
    private int mLastFocusedIndex = -1;

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    /** Sets the marker's bounds so that its bottom centre sits on the item's point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads the items again from size() and createItem(int). */
    protected final void populate() {
        mItems.clear();
        for (int i = 0; i < size(); i++) {
            mItems.add(createItem(i));
        }
    }

    protected void setLastFocusedIndex(int i) {
        mLastFocusedIndex = i;
    }

    private Drawable markerOf(Item item) {
        Drawable marker = item.getMarker(0);
        return marker != null ? marker : mDefaultMarker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        for (Item item : mItems) {
            Point p = mapView.toPixels(item.getPoint());
            canvas.save();
            canvas.translate(p.x, p.y);
            markerOf(item).draw(canvas);
            canvas.restore();
        }
    }

    /** Finds the item whose marker is hit, the one drawn last first. */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.toPixels(p);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Point at = mapView.toPixels(mItems.get(i).getPoint());
            if (markerOf(mItems.get(i)).getBounds().contains(tap.x - at.x, tap.y - at.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }
}
