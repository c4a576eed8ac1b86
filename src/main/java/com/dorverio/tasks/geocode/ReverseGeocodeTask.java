/*
 * Turns latitude/longitude pairs into addresses in the background. Each pair is reported as
 * progress text, and up to five addresses per pair are collected in input order. A pair whose
 * lookup throws IOException is logged and skipped.
 */
package com.dorverio.tasks.geocode;

import android.content.Context;
import android.location.Address;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReverseGeocodeTask extends GeocodeTask<Pair<Double, Double>> {
	public ReverseGeocodeTask(Context context) {
        super(context);
    }
	
	@Override
	protected List<Address> doInBackground(Pair<Double, Double>... params) {
		List<Address> retval = new ArrayList<Address>();
    	
    	for (Pair <Double, Double> param : params) {
    		Double latitude = param.first;
    		Double longitude = param.second;
    		
    		List<Address> addresses = null;
			
    		// Each coordinate is shown with three decimals; for example, (40.12345, -3.7) appears
    		// as "40.123, -3.700".
    		publishProgress(String.format("%1.3f, %1.3f", latitude, longitude));
			
    		try {
    			// Calls the geocoder's blocking form directly, unlike the forward lookup.
    			addresses = mGeocoder.getFromLocation(latitude, longitude, 5);
    			retval.addAll(addresses);
    		} catch (IOException e) {
    			Log.wtf("STP", e);
    		}
    	}
    	
    	return retval;
    }
}
