/*
 * Checks the map's options menu and what it leads to: a remembered login at start, place search
 * through the system search and the geocoder, locating by GPS with drive mode, and opening the
 * about, preferences and submit screens. Geocoder answers and GPS fixes are fed in through
 * Robolectric shadows. Search queries reach the running map as new ACTION_SEARCH intents, and
 * dialogs are read back by id, the results dialog being id 0.
 */
package com.dorverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class MapMenuTest extends JobTestBase {

    /**
     * Builds a one-line US address at the given coordinates, in the form a geocoder answer takes.
     */
    private static Address address(String line, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /** The system search hands the query to the map as ACTION_SEARCH, with the geocoder's answers. */
    private void search(String query, Address... answers) {
        List<Address> list = new ArrayList<Address>();
        for (Address a : answers) {
            list.add(a);
        }
        // The shadow geocoder is given this list as its answer, so a search with no answers finds
        // nothing.
        shadowOf(Global.GEOCODER).setFromLocation(list);
        choose(R.id.menu_search);
        // newIntent delivers the query to the map activity that is already running.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        settle();
    }

    private static void assertCentre(double latitude, double longitude) {
        GeoPoint centre = DorveRioActivity.mMapView.getMapCenter();
        // The expected degrees are cast to whole microdegrees, the unit GeoPoint keeps.
        assertEquals((int) (latitude * 1E6), centre.getLatitudeE6());
        assertEquals((int) (longitude * 1E6), centre.getLongitudeE6());
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void logsInAtStartWhenRemembered() {
        // com.dorverio_preferences is the package's default shared preferences file. It is written
        // before launch, so the app finds a remembered login when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.dorverio_preferences", Context.MODE_PRIVATE)
            .edit().putBoolean("remember", true).putString("email", "ana@dorverio.example")
            .putString("password", "ana-secret").commit();
        launch();
        assertEquals("ana", Global.USER.getUsername());
        assertEquals("Welcome, Ana Souza!", toast());
        assertEquals("Logout", menu().findItem(R.id.menu_login).getTitle().toString());

        // The second launch runs on a fresh activity with the user cleared, so the login happens
        // again, and with welcome messages hidden it must add no toast.
        controller.pause().stop().destroy();
        Global.USER = null;
        Global.PREFERENCES.edit().putBoolean("hide_welcome_messages", true).commit();
        int toasts = ShadowToast.shownToastCount();
        launch();
        assertEquals("ana", Global.USER.getUsername());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void searchSavesTheQueryListsResultsAndMovesToThePick() throws Exception {
        launch();
        search("Rio Branco", address("Avenida Rio Branco 1", -22.90, -43.17), address("Rua Rio Branco 2", -22.80, -43.30));
        // Two answers mean a choice, shown as two items in the results dialog, and picking the
        // second centres the map on that address.
        Dialog results = shadowOf(map).getDialogById(0);
        assertTrue(results.isShowing());
        assertEquals(2, shadowOf((AlertDialog) results).getItems().length);
        shadowOf((AlertDialog) results).clickOnItem(1);
        assertCentre(-22.80, -43.30);

        // The query was saved as one recent suggestion, and the clear menu item removes it.
        assertEquals(1, suggestions());
        choose(R.id.menu_clear);
        assertEquals(0, suggestions());
    }

    @Test
    public void searchThatStartsTheAppIsSavedAndGeocoded() throws Exception {
        // The system search may start the app in a new process, where nothing is set up yet.
        Global.SEARCH_HISTORY = null;
        // Here the search intent is the one that creates the activity, so the query is handled at
        // start rather than through newIntent. With no geocoder answers set up, the No results
        // dialog follows.
        controller = Robolectric.buildActivity(DorveRioActivity.class,
            new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Nowhere")).setup();
        map = controller.get();
        settle();
        assertEquals(1, suggestions());
        assertEquals("No results", shadowOf((AlertDialog) shadowOf(map).getDialogById(0)).getTitle().toString());
    }

    @Test
    public void searchGoesToTheOnlyResultOrSaysNoResults() {
        launch();
        // With go_to_only_result on, a single answer moves the map and no dialog is shown.
        Global.PREFERENCES.edit().putBoolean("go_to_only_result", true).commit();
        search("Ouvidor", address("Rua do Ouvidor 30", -22.91, -43.18));
        assertNull(shadowOf(map).getLastShownDialogId());
        assertCentre(-22.91, -43.18);

        // With no answers the results dialog says No results, and its neutral button closes it.
        search("Nowhere");
        AlertDialog none = (AlertDialog) shadowOf(map).getDialogById(0);
        assertEquals("No results", shadowOf(none).getTitle().toString());
        none.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertFalse(none.isShowing());
    }

    @Test
    public void locatesByGpsAndFollowsInDriveMode() {
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.LOCATION_SERVICE));
        // With the GPS provider off, locating only reports that GPS is disabled.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch();
        choose(R.id.menu_locate);
        assertEquals(map.getString(R.string.gps_disabled), toast());

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // After the provider is turned on, the map is paused and resumed before locate is chosen
        // again, and locate now reports that it is looking for a fix.
        controller.pause().resume();
        choose(R.id.menu_locate);
        assertEquals(map.getString(R.string.gps_looking), toast());

        // A fix on its own leaves the map where it was, at 0, 0; the next locate reports the fix
        // as found and moves there.
        gps.simulateLocation(fix(-22.9, -43.2));
        settle();
        assertCentre(0, 0);
        choose(R.id.menu_locate);
        assertEquals(map.getString(R.string.gps_found), toast());
        assertCentre(-22.9, -43.2);

        // In drive mode each new fix moves the map with no menu choice.
        Global.PREFERENCES.edit().putBoolean("drive_mode", true).commit();
        gps.simulateLocation(fix(-22.95, -43.25));
        settle();
        assertCentre(-22.95, -43.25);

        // The GPS item opens the system location source settings.
        choose(R.id.menu_gps);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
    }

    @Test
    public void menuOffersSubmitOnlyWhenLoggedInAndOpensTheOtherScreens() {
        launch();
        // When logged out, the login item reads Login, and submit is refused with a toast and
        // starts no screen.
        assertEquals("Login", menu().findItem(R.id.menu_login).getTitle().toString());
        choose(R.id.menu_submit);
        assertEquals("You must be logged in.", toast());
        assertNull(shadowOf(map).getNextStartedActivity());

        choose(R.id.menu_about);
        AboutActivity about = next(AboutActivity.class);
        assertEquals("DorveRio", ((TextView) about.findViewById(R.id.about_title)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // next paused the map, so it is resumed before the next menu choice, as when the screen on
        // top returns.
        controller.resume();

        choose(R.id.menu_preferences);
        next(PreferenceActivity.class);
        controller.resume();

        // Once a user is logged in, submit opens SubmitActivity.
        logIn("ana@dorverio.example", "ana-secret");
        choose(R.id.menu_submit);
        next(SubmitActivity.class);
        controller.resume();

        // Quit finishes the map activity.
        choose(R.id.menu_quit);
        assertTrue(map.isFinishing());
    }
}
