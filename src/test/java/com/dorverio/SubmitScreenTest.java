package com.dorverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorverio.map.ParkingOverlayItem.MarkerType;
import com.google.android.maps.GeoPoint;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class SubmitScreenTest extends JobTestBase {

    private static String text(SubmitActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void answer(double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Praça Mauá 5");
        address.setAddressLine(1, "Rio de Janeiro");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        shadowOf(Global.GEOCODER).setFromLocation(Arrays.asList(address));
    }

    private static void pickFirstResult(SubmitActivity form) {
        AlertDialog results = (AlertDialog) shadowOf(form).getDialogById(SubmitActivity.DIALOG_SEARCH_RESULTS);
        shadowOf(results).clickOnItem(0);
    }

    private SubmitActivity openForm() {
        launch();
        logIn("bruno@dorverio.example", "bruno-secret");
        choose(R.id.menu_submit);
        return next(SubmitActivity.class);
    }

    @Test
    public void fillsTheFormByGeocodingAndSubmitsANewSpot() throws Exception {
        SubmitActivity form = openForm();
        click(form, R.id.submit_geocode_address);
        assertNull(shadowOf(form).getLastShownDialogId());

        type(form, R.id.submit_address, "Praça Mauá");
        answer(-22.8966, -43.1808);
        click(form, R.id.submit_geocode_address);
        pickFirstResult(form);
        assertEquals("Praça Mauá 5\nRio de Janeiro", text(form, R.id.submit_address));
        assertEquals("-22.8966", text(form, R.id.submit_latitude));
        assertEquals("-43.1808", text(form, R.id.submit_longitude));

        type(form, R.id.submit_latitude, "-22.8970");
        answer(-22.8970, -43.1810);
        click(form, R.id.submit_geocode_location);
        pickFirstResult(form);
        assertEquals("-22.897", text(form, R.id.submit_latitude));

        click(form, R.id.submit_button);
        assertEquals("Please fill in all fields", toast());
        assertFalse(form.isFinishing());

        ((Spinner) form.findViewById(R.id.submit_type)).setSelection(2);
        type(form, R.id.submit_details, "By the square");
        click(form, R.id.submit_button);
        assertEquals("Spot added.", toast());
        assertTrue(form.isFinishing());
        JSONArray markers = api("action", "parking", "lat1", "-22.89", "lng1", "-43.19", "lat2", "-22.90",
            "lng2", "-43.17").getJSONArray("markers");
        assertEquals(1, markers.length());
        assertEquals("meter", markers.getJSONObject(0).getString("type"));

        controller.resume();
        MapScreenTest.moveTo(new GeoPoint(-22897000, -43181000), 17);
        assertEquals(1, Global.PARKING_MANAGER.get(MarkerType.meter).size());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void currentLocationComesFromTheLastFix() {
        SubmitActivity form = openForm();
        click(form, R.id.submit_current_location);
        assertEquals(form.getString(R.string.gps_looking), toast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-22.9);
        fix.setLongitude(-43.2);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
            .simulateLocation(fix);
        settle();
        click(form, R.id.submit_current_location);
        // Written with a decimal point, which the form and the server read, whatever the locale.
        assertEquals("-22.9000000000000", text(form, R.id.submit_latitude));
        assertEquals("-43.2000000000000", text(form, R.id.submit_longitude));
    }
}
