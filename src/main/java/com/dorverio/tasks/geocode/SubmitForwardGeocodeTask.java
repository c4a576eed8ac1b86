/*
 * Forward geocoding whose results always go to the search-results dialog, whether there are
 * several matches, one or none.
 */
package com.dorverio.tasks.geocode;

import android.app.Activity;
import android.location.Address;
import android.os.Bundle;

import com.dorverio.Global;

import java.util.List;

public class SubmitForwardGeocodeTask extends ForwardGeocodeTask {
	private Activity mActivity;
	
	public SubmitForwardGeocodeTask(Activity act) {
		super(act);
		mActivity = act;
    }
	
	@Override
	protected void onPostExecute(List<Address> result) {
		super.onPostExecute(result);
		
		Address[] addresses = new Address[result.size()];
    	result.toArray(addresses);
    	
    	Bundle args = new Bundle();
    	args.putParcelableArray("locations", addresses);

		// Removing the dialog first forces it to be rebuilt with these results instead of reusing
		// the earlier ones.
		mActivity.removeDialog(Global.DIALOG_SEARCH_RESULTS);
		mActivity.showDialog(Global.DIALOG_SEARCH_RESULTS, args);
	}
}
