/*
 * Loads parking markers from a JSON reply into one map overlay per marker type. For each marker,
 * any overlay of a different type that holds the same id drops it, so a spot whose type has
 * changed moves rather than appearing twice. The marker is then added to its own type's overlay,
 * and the map is redrawn once at the end.
 */
package com.dorverio.tasks.json;

import android.util.Log;

import com.dorverio.map.OverlayManager;
import com.dorverio.map.ParkingItemizedOverlay;
import com.dorverio.map.ParkingOverlayItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingTask extends JSONRequestTask {
	private OverlayManager<ParkingOverlayItem.MarkerType, ParkingItemizedOverlay> mOverlayManager;
	
	public ParkingTask(OverlayManager<ParkingOverlayItem.MarkerType, ParkingItemizedOverlay> overlayManager) {
		super();
		mOverlayManager = overlayManager;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		try {
			// A null reply or a non-success type changes nothing.
			if(result != null && result.getString("response_type").compareTo("success") == 0) {
				JSONArray markers = result.getJSONArray("markers");
				for(int i = 0; i < markers.length(); i++) {
					JSONObject json = markers.getJSONObject(i);
					ParkingOverlayItem o = ParkingOverlayItem.fromJSONObject(json);

					// Every marker type is checked, so an existing id is removed from whichever
					// other overlay holds it.
					for(ParkingOverlayItem.MarkerType type : ParkingOverlayItem.MarkerType.values()) {
						if(mOverlayManager.get(type).hasOverlay(o.getId())) {
							if(o.getType() != type)
								mOverlayManager.get(type).removeOverlay(o.getId());
						}
					}

					mOverlayManager.get(o.getType()).addOverlay(o);
				}

				// The map is redrawn once after all markers are added, not once per marker.
				mOverlayManager.invalidate();
			}
		} catch (JSONException e) {
			// A malformed marker stops processing: markers added before it stay, but the redraw
			// above is skipped.
			Log.wtf("STP", e);
			return;
		}
	}
}
