/*
 * Stand-in for the Google Maps add-on for Android, which no registry serves: the activity that
 * hosts a MapView. Written for this project from its callers; not the add-on's code.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
