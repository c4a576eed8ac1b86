/*
 * Forward geocoding started from the map screen. After the lookup, it either moves the map to the
 * single match or opens the search-results dialog, depending on a user preference.
 */
package com.dorverio.tasks.geocode;

import android.content.SharedPreferences;
import android.location.Address;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dorverio.DorveRioActivity;
import com.dorverio.Global;

import java.util.List;

public class MapForwardGeocodeTask extends ForwardGeocodeTask {
	private DorveRioActivity mActivity;
	
	public MapForwardGeocodeTask(DorveRioActivity act) {
		super(act);
		mActivity = act;
    }
	
	@Override
	protected void onPostExecute(List<Address> result) {
		super.onPostExecute(result);
		
		// The results are passed to the dialog as a Parcelable array under the key "locations".
		Address[] addresses = new Address[result.size()];
    	result.toArray(addresses);
    	
    	Bundle args = new Bundle();
    	args.putParcelableArray("locations", addresses);
    	
    	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// The default is false, so a list is shown unless the user has opted in.
		boolean onlyResult = p.getBoolean("go_to_only_result", false);
		
		// If there is only one result and we prefer to not show lists, just go
    	if (addresses.length == 1 && onlyResult) {
    		mActivity.animateTo(addresses[0]);
    	} else {
    		// Zero results also end up here. Removing the dialog first drops the cached instance,
    		// so showDialog builds a new one from these args instead of reusing the old list.
    		mActivity.removeDialog(Global.DIALOG_SEARCH_RESULTS);
    		mActivity.showDialog(Global.DIALOG_SEARCH_RESULTS, args);
    	}
	}
}
