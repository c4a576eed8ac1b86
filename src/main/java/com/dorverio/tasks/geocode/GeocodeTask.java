/*
 * Base for geocoding tasks. Each takes some input, reports String progress and returns a list of
 * addresses, and all of them share the geocoder held in Global.
 */
package com.dorverio.tasks.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.dorverio.Global;
import com.dorverio.tasks.decorators.DecorableAsyncTask;

import java.util.List;

public abstract class GeocodeTask<Param> extends DecorableAsyncTask<Param, String, List<Address>> {
	protected Geocoder mGeocoder;
	
	public GeocodeTask(Context context) {
		// The app's one Geocoder, made when the map starts.
		mGeocoder = Global.GEOCODER;
    }
	
	/**
	 * Redeclared abstract so that each subclass must supply its own lookup.
	 */
	@Override
	protected abstract List<Address> doInBackground(Param... params);
}
