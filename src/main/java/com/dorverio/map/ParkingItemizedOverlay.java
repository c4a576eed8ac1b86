package com.dorverio.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.dorverio.Global;
import com.dorverio.tasks.decorators.TransparentProgressDecorator;
import com.dorverio.tasks.json.SpotInformationTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Items sit under dense local indices 0..size-1 because ItemizedOverlay asks for items by
 * position. The two id maps translate between server ids and these indices.
 */
public class ParkingItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private HashMap<Integer, ParkingOverlayItem> mOverlays = new HashMap<Integer, ParkingOverlayItem>();
	private HashMap<String, Integer> mServer2Local = new HashMap<String, Integer>();
	private HashMap<Integer, String> mLocal2Server = new HashMap<Integer, String>();
	private Context mContext;

	/**
	 * Constructor which shifts the marker to the bottom of the overlay item.
	 * @param marker Main marker.
	 * @param context Basically facilitate network requests etc..
	 */
	public ParkingItemizedOverlay(Drawable marker, Context context) {
		super(boundCenterBottom(marker));
		mContext = context;
		// populate() must run after every change so ItemizedOverlay reads size() and createItem()
		// again. Here it runs with zero items.
		populate();
	}

	@Override
	protected boolean onTap(int i) {
		// Looks up the server id for tapped index i and fetches spot details in the background.
		// Returning true consumes the tap.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("action", "spot_information"));
		nameValuePairs.add(new BasicNameValuePair("id", mLocal2Server.get(i)));

		HttpPost post = new HttpPost(Global.API_URL);

		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch(UnsupportedEncodingException e) {
			Log.wtf("STP", e);
		}

		AsyncTask<HttpPost, String, JSONObject> spotInformationTask =
		new TransparentProgressDecorator<HttpPost, String, JSONObject>(mContext, new SpotInformationTask(mContext));
		spotInformationTask.execute(post);

		return true;
	}

	@Override
	protected OverlayItem createItem(int i) {
		// boundCenterBottom sets the marker's bounds in place, anchoring its bottom centre on the
		// point. Its return value is not needed.
		boundCenterBottom(mOverlays.get(i).getMarker(0));
		return mOverlays.get(i);
	}

	/**
	 * Add an overlay based on if it has been added previously or not.
	 * @param overlayItem The overlay.
	 */
	public void addOverlay(ParkingOverlayItem overlayItem) {
		String serverId = overlayItem.getId();
		// A known server id replaces the item at its existing index. A new id takes the next
		// index, which equals the current size; with 3 items it gets index 3.
		if (mServer2Local.containsKey(serverId)) {
			mOverlays.put(mServer2Local.get(serverId), overlayItem);
		} else {
			mServer2Local.put(serverId, mOverlays.size());
			mLocal2Server.put(mOverlays.size(), serverId);
			mOverlays.put(mOverlays.size(), overlayItem);
		}
		populate();
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	/**
	 * Remove the specified overlay item by swapping it with the last one and dropping the last.
	 * @param removeServerId The server id of the overlay to remove.
	 */
	public void removeOverlay(String removeServerId) {
		// Swap-with-last keeps the indices dense. Removing index 1 of 4 moves the item at 3 into
		// 1, then drops index 3.
		int swapLocalId = mOverlays.size()-1;
		String swapServerId = mLocal2Server.get(swapLocalId);
		ParkingOverlayItem swapOverlayItem = mOverlays.get(swapLocalId);

		// The id must be present (see hasOverlay). An unknown id makes this unboxing throw
		// NullPointerException.
		int removeLocalId = mServer2Local.get(removeServerId);
		ParkingOverlayItem removeOverlayItem = mOverlays.get(removeLocalId);

		mLocal2Server.put(swapLocalId, removeServerId);
		mServer2Local.put(swapServerId, removeLocalId);
		mOverlays.put(swapLocalId, removeOverlayItem);

		// When the target is already last, both ids and indices coincide. The removes below still
		// leave all three maps consistent.
		mServer2Local.put(removeServerId, swapLocalId);
		mLocal2Server.put(removeLocalId, swapServerId);
		mOverlays.put(removeLocalId, swapOverlayItem);

		mServer2Local.remove(removeServerId);
		mLocal2Server.remove(swapLocalId);
		mOverlays.remove(swapLocalId);

		// Indices have shifted, so any focused index may now point elsewhere or past the end; -1
		// clears the focus.
		setLastFocusedIndex(-1);
		populate();
	}

	/**
	 * Check if the server overlay has already been added.
	 * @param id The server overlay id to check.
	 * @return If this overlay has been added or not.
	 */
	public boolean hasOverlay(String id) {
		return mServer2Local.containsKey(id);
	}
}
