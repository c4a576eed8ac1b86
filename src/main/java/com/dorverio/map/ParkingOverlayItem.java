package com.dorverio.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple overlay item class which provides support for GIS type information.
 * Pretty much a padded overlay item class.
 */
public class ParkingOverlayItem extends OverlayItem {
	/**
	 * Shared by all items and keyed by type. It must be filled before items are built; a missing
	 * entry yields a null marker.
	 */
	public static HashMap<MarkerType, Drawable> Markers = new HashMap<MarkerType, Drawable>();

	protected final String mId;

	private MarkerType mType;

	/**
	 * Overrides the parent constructor to set defaults, and required GIS data.
	 * @param point The point on earth where the spot is located.
	 * @param id Server id.
	 * @param type The type of spot. 
	 */
	public ParkingOverlayItem(GeoPoint point, String id, MarkerType type) {
		super(point, "", "");

		setMarker(ParkingOverlayItem.Markers.get(type));
		mId = id;
		mType = type;
	}

	/**
	 * Get the server ID for this overlay.
	 * @return The server id, with no format.
	 */
	public String getId() {
		return mId;
	}

	/**
	 * Construct an instance of this object using a given JSONObject. 
	 * @param json JSON data. 
	 * @return The constructed object.
	 * @throws JSONException
	 */
	public static ParkingOverlayItem fromJSONObject(JSONObject json) throws JSONException {
		// Degrees to microdegrees, truncated; -122.41 becomes -122410000.
		int lat = (int)(json.getDouble("lat") * 1E6);
		int lon = (int)(json.getDouble("lon") * 1E6);

		GeoPoint point = new GeoPoint(lat, lon);
		String type = json.getString("type");
		String id = json.getString("id");

		// valueOf is case-sensitive and throws IllegalArgumentException for a type that is not one
		// of the MarkerType names.
		ParkingOverlayItem retval = new ParkingOverlayItem(
			point,
			id,
			MarkerType.valueOf(type)
		);

		return retval;
	}

	public MarkerType getType() {
		return mType;
	}

	@Override
	public Drawable getMarker(int stateBitset) {
		// Reads the shared map again on every call, so replacing a Drawable in Markers also
		// changes existing items.
		mMarker = ParkingOverlayItem.Markers.get(mType);
		return mMarker;
	}

	@Override
	public String toString() {
		return "ParkingOverlayItem " + mId + ", " + mType;
	}

	/**
	 * The names must equal the server's "type" strings, because fromJSONObject maps them with
	 * valueOf.
	 */
	public enum MarkerType {
		free,
		restricted,
		meter,
		paid
	}
}
