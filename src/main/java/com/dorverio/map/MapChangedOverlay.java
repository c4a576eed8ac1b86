package com.dorverio.map;

import android.graphics.Canvas;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.dorverio.Util;
import com.dorverio.listeners.interfaces.MapChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to handle map changes.
 */
public class MapChangedOverlay extends Overlay {
	private List<MapChangedListener> mListeners = new ArrayList<MapChangedListener>();
	/**
	 * Starts as a zero-size box at 0,0, so the first real draw normally counts as a change.
	 */
	private GeoPoint[] mPrevious = { new GeoPoint(0,0), new GeoPoint(0,0) };
	/**
	 * Counts consecutive draws with no change; any movement resets it to 0.
	 */
	private int mStopped = 0;

	/**
	 * Draw call is used to determine if the map has been un/moved or un/scaled. 
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Calculate current bounding box.
		GeoPoint c = mapView.getMapCenter();
		int latSpan = mapView.getLatitudeSpan();
		int lonSpan = mapView.getLongitudeSpan();
		// Top-left then bottom-right corner, in microdegrees. Centre latitude 45000000 with span
		// 2000000 gives a top of 46000000 and a bottom of 44000000.
		GeoPoint[] current = {
			new GeoPoint(
				c.getLatitudeE6() + latSpan / 2,
				c.getLongitudeE6() - lonSpan / 2
			),
			new GeoPoint(
				c.getLatitudeE6() - latSpan / 2,
				c.getLongitudeE6() + lonSpan / 2
			)
		};

		// Calculate the difference between the current and previous positions. 
		int diff = Util.difference(mPrevious, current);

		// Update previous position with the current position.
		mPrevious = current;

		// If the map is currently still
		if (0 == diff) {
			++mStopped;
		} else {
			mStopped = 0;
		}

		// The event fires only when the count reaches exactly 2. Later still draws push it past 2,
		// so listeners are not told again until the map moves.
		if (2 == mStopped) {
			fireEvent();
		}
	}

	/**
	 * Add an event listener to trigger events on. 
	 * @param listener The listener to add.
	 */
	public synchronized void addEventListener(MapChangedListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Remove a previous set event listener.
	 * @param listener The listener to remove.
	 */
	public synchronized void removeEventListener(MapChangedListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Fire events on all listeners.
	 */
	private synchronized void fireEvent() {
		// Holds the same lock as add and remove, so another thread cannot change the list during
		// the loop.
		for (MapChangedListener l : mListeners) {
			l.onMapChanged();
		}
	}
}
