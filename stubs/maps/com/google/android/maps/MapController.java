/*
 * Stand-in for the Google Maps add-on for Android, which no registry serves: moves and zooms its
 * MapView at once (no animation). Written for this project from its callers; not the add-on's code.
 */
package com.google.android.maps;

public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    /** Keeps the zoom within MapView's range and redraws the map. */
    public int setZoom(int zoomLevel) {
        mMapView.mZoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
        mMapView.invalidate();
        return mMapView.mZoom;
    }

    /** Centres the map on the point and redraws it. */
    public void animateTo(GeoPoint point) {
        mMapView.mCenter = point;
        mMapView.invalidate();
    }
}
