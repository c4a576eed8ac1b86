/*
 * Stand-in for the Google Maps add-on for Android, which no registry serves: a centre and a zoom
 * with the overlays drawn over them, without map tiles. The world is 256 pixels wide at zoom 0 and
 * twice as wide at each level. Written for this project from its callers; not the add-on's code.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    GeoPoint mCenter = new GeoPoint(0, 0);
    int mZoom = MIN_ZOOM;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    private boolean mBuiltInZoomControls;
    private float mDownX;
    private float mDownY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    public void setBuiltInZoomControls(boolean on) {
        mBuiltInZoomControls = on;
    }

    private double microdegreesPerPixel() {
        return 360E6 / (256L << mZoom);
    }

    public int getLatitudeSpan() {
        return (int) (getHeight() * microdegreesPerPixel());
    }

    public int getLongitudeSpan() {
        return (int) (getWidth() * microdegreesPerPixel());
    }

    Point toPixels(GeoPoint p) {
        double scale = microdegreesPerPixel();
        return new Point(
            (int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - mCenter.getLongitudeE6()) / scale),
            (int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - mCenter.getLatitudeE6()) / scale));
    }

    GeoPoint fromPixels(float x, float y) {
        double scale = microdegreesPerPixel();
        return new GeoPoint(
            (int) Math.round(mCenter.getLatitudeE6() - (y - getHeight() / 2.0) * scale),
            (int) Math.round(mCenter.getLongitudeE6() + (x - getWidth() / 2.0) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    /** A touch that lifts where it went down is a tap: the overlays get it, the top one first. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                GeoPoint p = fromPixels(event.getX(), event.getY());
                List<Overlay> overlays = new ArrayList<Overlay>(mOverlays);
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).onTap(p, this)) {
                        break;
                    }
                }
            }
        }
        return true;
    }
}
