package com.dorverio.tasks.geocode;

import android.content.Context;
import android.location.Address;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
    			addresses = mGeocoder.getFromLocationName(param, 5);
    			retval.addAll(addresses);
    		} catch (IOException e) {
    			Log.wtf("STP", e);
    		}
    	}
    	
    	return retval;
    }
}
