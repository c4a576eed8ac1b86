/*
 * Turns place names into addresses in the background. Each name is first reported as progress and
 * then looked up for up to five matches, and all matches are joined in input order. If a name's
 * lookup fails, it is logged and skipped, so the result may be empty but is never null. The lookup
 * turns the geocoder's callback into a blocking call by waiting on a latch.
 */
package com.dorverio.tasks.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ForwardGeocodeTask extends GeocodeTask<String> {
    
	public ForwardGeocodeTask(Context context) {
		super(context);
    }
	
	@Override
	protected List<Address> doInBackground(String... params) {
		List<Address> retval = new ArrayList<Address>();
    	
    	for (String param : params) {
			
    		List<Address> addresses = null;
			
    		publishProgress(param);
			
    		try {
    			// Each name yields at most five matches; for example, two names returning 3 and 5
    			// matches give a list of 8.
    			addresses = getFromLocationName(param, 5);
    			retval.addAll(addresses);
    		} catch (IOException e) {
    			Log.wtf("STP", e);
    		}
    	}
    	
    	return retval;
    }

	/**
	 * The geocoder's listener form, waited for. The blocking form waits for a geocoder service
	 * that not every host has, where the listener form is answered.
	 */
	private List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		final List<Address> found = new ArrayList<Address>();
		// A one-element array lets the anonymous listener record an error; a non-null value marks
		// a failure.
		final String[] error = new String[1];
		// With a count of one, whichever callback fires first releases the await.
		final CountDownLatch done = new CountDownLatch(1);
		mGeocoder.getFromLocationName(locationName, maxResults, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				found.addAll(addresses);
				done.countDown();
			}

			@Override
			public void onError(String errorMessage) {
				error[0] = errorMessage;
				done.countDown();
			}
		});
		try {
			// Blocks this background thread until one of the two callbacks fires.
			done.await();
		} catch (InterruptedException e) {
			// An interruption, such as one from cancel(true), becomes an IOException, so the
			// caller's catch skips this name.
			throw new IOException(e);
		}
		if (error[0] != null) {
			throw new IOException(error[0]);
		}
		return found;
	}
}
