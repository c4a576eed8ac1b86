package com.dorverio.map;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.HashMap;

/**
 * Keeps overlays by key and records which of them are currently attached to the MapView.
 */
public class OverlayManager<K, T extends Overlay> {
	private HashMap<K, T> mOverlays = new HashMap<K, T>();
	private HashMap<K, Boolean> mVisible = new HashMap<K, Boolean>();
	private MapView mMapView;

	/**
	 * Basically wrap some common overlay management functionality. 
	 * @param mapView The map this manager will handle.
	 */
	public OverlayManager(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Add the Overlay and mark it as visible.
	 * @param type The key associated with the Overlay value. 
	 * @param overlay The overlay.
	 */
	public void add(K type, T overlay) {
		mOverlays.put(type, overlay);
		mVisible.put(type, true);

		// The invalidate below forces a redraw so the change shows at once.
		mMapView.getOverlays().add(overlay);
		mMapView.invalidate();
	}

	/**
	 * Remove an Overlay by its key.
	 * @param type The Key.
	 */
	public void remove(K type) {
		T overlay = mOverlays.remove(type);
		mVisible.remove(type);

		mMapView.getOverlays().remove(overlay);
		mMapView.invalidate();
	}

	/**
	 * Get an overlay by key. 
	 * @param type The key.
	 * @return The overlay or null.
	 */
	public T get(K type) {
		return mOverlays.get(type);
	}

	/**
	 * Manged removing and adding Overlays to the map, if the requested visibility is different. 
	 */
	public void setVisible(K type, boolean visible) {
		// The key must have been added first. Otherwise put returns null and unboxing it throws
		// NullPointerException.
		boolean previous = mVisible.put(type, visible);

		T overlay = mOverlays.get(type);

		// The map's overlay list changes only when visibility actually flips, so repeated calls
		// never attach the same overlay twice.
		if (!visible && previous) {
			mMapView.getOverlays().remove(overlay);
		}

		if (visible && !previous) {
			mMapView.getOverlays().add(overlay);
		}

		mMapView.invalidate();
	}

	/**
	 * Force the underlying MapView to invalidate.
	 */
	public void invalidate() {
		mMapView.invalidate();
	}
}
