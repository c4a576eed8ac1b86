package com.dorverio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts the app under Robolectric, its host here, against the running API server stand-in, and
 * prints what the map screen offers. Not part of the test suite: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        DorveRioActivity activity = Robolectric.buildActivity(DorveRioActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.getTitle());
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
        MapView map = DorveRioActivity.mMapView;
        GeoPoint centre = map.getMapCenter();
        System.out.println("Map centre: " + centre.getLatitudeE6() / 1E6 + ", " + centre.getLongitudeE6() / 1E6
            + "; zoom " + map.getZoomLevel());
    }
}
