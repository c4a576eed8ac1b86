/*
 * Exercises the map screen on top of the JobTestBase harness: the starting zoom and overlay set,
 * downloading the spots of the visible area into one overlay per marker type, and the details
 * dialog that a marker tap opens, with voting and editing. Tests move the map through moveTo,
 * which pans, zooms and redraws so that downloads run. They read counts through shown and dialogs
 * through tapCentreMarker, text and editButton. Server state is changed beside the app with api,
 * and restarting the server drops the spots and sessions added during a test.
 */
package com.dorverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.location.LocationManager;

import com.dorverio.map.ParkingOverlayItem.MarkerType;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class MapScreenTest extends JobTestBase {
    /**
     * The spot most tests centre on, in microdegrees: -22906800 is latitude -22.9068, the value
     * the edit form shows for it.
     */
    static final GeoPoint SPOT_1 = new GeoPoint(-22906800, -43172900);

    /**
     * Counts the items in one marker type's overlay, but only while that overlay is on the map, so
     * a type hidden by preference reads 0 even when it holds spots.
     */
    private static int shown(MarkerType type) {
        return DorveRioActivity.mMapView.getOverlays().contains(Global.PARKING_MANAGER.get(type))
            ? Global.PARKING_MANAGER.get(type).size() : 0;
    }

    /** Moves the map as a pan or zoom does, then lets it settle: a draw with the change, two without. */
    static void moveTo(GeoPoint centre, int zoom) {
        MapView view = DorveRioActivity.mMapView;
        view.getController().animateTo(centre);
        view.getController().setZoom(zoom);
        // Each redraw settles, so a download started by a draw, and the overlays it fills, are
        // done before the next draw.
        redraw();
        redraw();
        redraw();
    }

    @Test
    public void startsAtTheSavedZoomWithOverlaysPerPreference() {
        launch();
        // 15 is the zoom with no saved preference, and six overlays are what the map carries with
        // the defaults, the location overlay among them.
        assertEquals(15, DorveRioActivity.mMapView.getZoomLevel());
        assertEquals(6, DorveRioActivity.mMapView.getOverlays().size());
        assertTrue(DorveRioActivity.mMapView.getOverlays().contains(Global.MY_LOCATION));

        // The first activity is torn down before relaunching, so the second launch reads the
        // preferences changed below.
        controller.pause().stop().destroy();
        Global.PREFERENCES.edit().putInt("zoom", 12).putBoolean("parking_overlay_meter", false).commit();
        launch();
        assertEquals(12, DorveRioActivity.mMapView.getZoomLevel());
        // Turning off the meter type takes exactly its overlay off the map, so 6 drops to 5.
        assertEquals(5, DorveRioActivity.mMapView.getOverlays().size());
        assertFalse(DorveRioActivity.mMapView.getOverlays().contains(Global.PARKING_MANAGER.get(MarkerType.meter)));
    }

    @Test
    public void loadsTheSpotsOfTheVisibleAreaAndMovesChangedTypes() throws Exception {
        launch();
        // At zoom 17 the visible area holds one free, one meter and one restricted spot; zooming
        // out to 15 widens it to take in a paid one as well.
        moveTo(SPOT_1, 17);
        assertEquals(1, shown(MarkerType.free));
        assertEquals(1, shown(MarkerType.meter));
        assertEquals(1, shown(MarkerType.restricted));
        assertEquals(0, shown(MarkerType.paid));

        moveTo(SPOT_1, 15);
        assertEquals(1, shown(MarkerType.paid));

        // A second user logs in directly at the server, and that session is used to change spot 4
        // to paid behind the app's back.
        JSONObject bruno = api("action", "login", "email", "bruno@dorverio.example", "password", "bruno-secret");
        api("action", "edit", "id", "4", "lat", "-22.9080", "lng", "-43.1720", "address", "Rua do Ouvidor 30",
            "description", "Now a garage", "type", "paid", "user_id", bruno.getString("user_id"),
            "session_id", bruno.getString("session_id"));
        // A move of DOWNLOAD_DIFFERENCE (both corners 5000 microdegrees north) fetches nothing.
        moveTo(new GeoPoint(SPOT_1.getLatitudeE6() + 5000, SPOT_1.getLongitudeE6()), 15);
        // The counts are unchanged: no new download ran, so the overlays still hold the old types.
        assertEquals(1, shown(MarkerType.restricted));
        assertEquals(1, shown(MarkerType.paid));

        // One microdegree past that difference a download runs, and spot 4 moves from the
        // restricted overlay to the paid one, so restricted goes from 1 to 0 and paid from 1 to 2.
        moveTo(new GeoPoint(SPOT_1.getLatitudeE6() + 5001, SPOT_1.getLongitudeE6()), 15);
        assertEquals(0, shown(MarkerType.restricted));
        assertEquals(2, shown(MarkerType.paid));
    }

    /** Taps the marker of the spot at the map's centre and returns the details dialog. */
    static Dialog tapCentreMarker() {
        MapView view = DorveRioActivity.mMapView;
        // Taps six pixels above the exact centre, where moveTo placed the spot's point.
        // getLatestDialog returns the newest dialog Robolectric has seen, which need not come from
        // this tap.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f - 6);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Button editButton(Dialog dialog) {
        // The edit button, when present, is the first child of a group that is the last child of
        // the dialog's root; any other layout yields null.
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.dialog_info_layout_root);
        View last = root.getChildAt(root.getChildCount() - 1);
        return last instanceof ViewGroup && ((ViewGroup) last).getChildAt(0) instanceof Button
            ? (Button) ((ViewGroup) last).getChildAt(0) : null;
    }

    @Test
    public void aSmallMoveLetsTheRunningDownloadFinish() {
        launch();
        MapView view = DorveRioActivity.mMapView;
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.getController().animateTo(SPOT_1);
        view.getController().setZoom(17);
        // Draws directly instead of through redraw, so the looper does not run and the answers of
        // the downloads these draws start are not yet applied.
        for (int i = 0; i < 3; i++) {
            view.draw(canvas);
        }
        // Before that download's answer arrives, a move far under DOWNLOAD_DIFFERENCE.
        view.getController().animateTo(new GeoPoint(SPOT_1.getLatitudeE6() + 100, SPOT_1.getLongitudeE6()));
        for (int i = 0; i < 3; i++) {
            view.draw(canvas);
        }
        // Only now do the tasks and what they post run; the free spot appearing shows that the
        // first download's answer was applied despite the move.
        settle();
        assertEquals(1, shown(MarkerType.free));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tapOnAMarkerShowsTheSpotsDetails() throws Exception {
        launch();
        moveTo(SPOT_1, 17);
        Dialog details = tapCentreMarker();
        assertTrue(details.isShowing());
        assertEquals("Free Parking", text(details, R.id.dialog_info_title));
        // Four points above the other texts, at two pixels a point.
        assertEquals(((TextView) details.findViewById(R.id.dialog_info_address)).getTextSize() + 8,
            ((TextView) details.findViewById(R.id.dialog_info_title)).getTextSize(), 0.01f);
        // The image is checked by the drawable resource it was built from, the green dot for this
        // free spot.
        assertEquals(R.drawable.map_green_dot,
            shadowOf(((ImageView) details.findViewById(R.id.dialog_info_image)).getDrawable()).getCreatedFromResId());
        assertEquals("Rua da Assembleia 10, Rio de Janeiro", text(details, R.id.dialog_info_address));
        assertEquals("Free after 7 pm", text(details, R.id.dialog_info_details));
        assertEquals("ana", text(details, R.id.dialog_info_author));
        assertEquals("3", text(details, R.id.dialog_info_rating));
        // No user is logged in, so the dialog carries no edit button.
        assertNull(editButton(details));
    }

    @Test
    public void tapOnASpotTheServerNoLongerHasShowsItsMessage() throws Exception {
        // Adds a meter spot at -22.95, -43.20 as the first test user before the app starts, so the
        // first download includes it.
        JSONObject ana = api("action", "login", "email", "ana@dorverio.example", "password", "ana-secret");
        api("action", "add", "lat", "-22.95", "lng", "-43.20", "address", "Rua Nova 1", "description", "New",
            "type", "meter", "user_id", ana.getString("user_id"), "session_id", ana.getString("session_id"));
        launch();
        moveTo(new GeoPoint(-22950000, -43200000), 17);
        assertEquals(1, shown(MarkerType.meter));
        // The new server process starts without the added spot, while the app still shows its
        // marker.
        stopApiServer();
        startApiServer();

        tapCentreMarker();
        // The tap asks the server for a spot it no longer has, and the server's message reaches
        // the user as a toast.
        assertEquals("No spot with that id.", toast());
    }

    @Test
    public void votesUpAndDownWhenLoggedIn() throws Exception {
        launch();
        logIn("bruno@dorverio.example", "bruno-secret");
        moveTo(SPOT_1, 17);
        Dialog details = tapCentreMarker();

        // Voting up raises the shown rating from 3 to 4, and voting down returns it to 3. The
        // server's own record is then read back to confirm that both votes reached it.
        details.findViewById(R.id.dialog_info_rate_positive).performClick();
        settle();
        assertEquals("4", text(details, R.id.dialog_info_rating));
        assertEquals("Thanks for your vote.", toast());
        details.findViewById(R.id.dialog_info_rate_negative).performClick();
        settle();
        assertEquals("3", text(details, R.id.dialog_info_rating));
        assertEquals("3", api("action", "spot_information", "id", "1").getString("rating"));
    }

    @Test
    public void voteNeedsALoginAndAnExpiredSessionLogsOut() throws Exception {
        launch();
        moveTo(SPOT_1, 17);
        tapCentreMarker().findViewById(R.id.dialog_info_rate_positive).performClick();
        settle();
        assertEquals("You must be logged in to vote.", toast());

        logIn("bruno@dorverio.example", "bruno-secret");
        Dialog details = tapCentreMarker();
        // The fresh server process has no record of the session that logIn opened, so the vote is
        // turned down, the app drops the user and the shown rating stays 3.
        stopApiServer();
        startApiServer();
        details.findViewById(R.id.dialog_info_rate_positive).performClick();
        settle();
        assertNull(Global.USER);
        assertEquals("Session expired. Please log in and vote again.", toast());
        assertEquals("3", text(details, R.id.dialog_info_rating));
    }

    @Test
    public void editsOwnSpotFromItsDetails() throws Exception {
        launch();
        logIn("ana@dorverio.example", "ana-secret");
        moveTo(SPOT_1, 17);
        Dialog details = tapCentreMarker();
        // Editing closes the details dialog and starts SubmitActivity with the spot's fields
        // filled in.
        editButton(details).performClick();
        assertFalse(details.isShowing());

        SubmitActivity form = next(SubmitActivity.class);
        assertEquals("Rua da Assembleia 10, Rio de Janeiro",
            ((TextView) form.findViewById(R.id.submit_address)).getText().toString());
        assertEquals("-22.9068", ((TextView) form.findViewById(R.id.submit_latitude)).getText().toString());
        // Position 0 of the type spinner is the one selected for this free spot.
        assertEquals(0, ((Spinner) form.findViewById(R.id.submit_type)).getSelectedItemPosition());
        type(form, R.id.submit_details, "Free all day");
        // Submitting updates the spot on the server, confirmed by reading its details back, and
        // finishes the form.
        click(form, R.id.submit_button);
        assertEquals("Spot updated.", toast());
        assertTrue(form.isFinishing());
        assertEquals("Free all day", api("action", "spot_information", "id", "1").getString("details"));
    }

    @Test
    public void editButtonOnlyForOwnSpotsUnlessHidden() throws Exception {
        launch();
        logIn("bruno@dorverio.example", "bruno-secret");
        moveTo(SPOT_1, 17);
        // Spot 1's author is the first test user, so the second user gets no edit button; the spot
        // at -22.9075, -43.174 is this user's own.
        assertNull(editButton(tapCentreMarker()));

        moveTo(new GeoPoint(-22907500, -43174000), 17);
        assertTrue(editButton(tapCentreMarker()) != null);
        // The preference hides the button even on the user's own spot; the map is not moved, so
        // the same marker is tapped again.
        Global.PREFERENCES.edit().putBoolean("hide_edit_buttons", true).commit();
        assertNull(editButton(tapCentreMarker()));
    }

    @Test
    public void markersStayTappableAfterASpotLeavesTheirOverlay() throws Exception {
        // Adds free spots A and B near SPOT_1 as the first test user, so at zoom 16 the free
        // overlay holds three markers.
        JSONObject ana = api("action", "login", "email", "ana@dorverio.example", "password", "ana-secret");
        String[] session = {"user_id", ana.getString("user_id"), "session_id", ana.getString("session_id")};
        api(concat(new String[] {"action", "add", "lat", "-22.9040", "lng", "-43.1700", "address", "Rua A 1",
            "description", "A", "type", "free"}, session));
        api(concat(new String[] {"action", "add", "lat", "-22.9100", "lng", "-43.1760", "address", "Rua B 2",
            "description", "B", "type", "free"}, session));
        launch();
        moveTo(SPOT_1, 16);
        assertEquals(3, shown(MarkerType.free));

        // Changing spot 1 to meter moves it out of the free overlay on the next download, so free
        // drops to 2 and meter rises to 2.
        api(concat(new String[] {"action", "edit", "id", "1", "lat", "-22.9068", "lng", "-43.1729", "address",
            "Rua da Assembleia 10", "description", "Metered now", "type", "meter"}, session));
        moveTo(SPOT_1, 18);
        assertEquals(2, shown(MarkerType.free));
        assertEquals(2, shown(MarkerType.meter));

        // Centres on B and taps it; the dialog must show B's own address, so the remaining free
        // markers still map to their own spots after one was taken out.
        moveTo(new GeoPoint(-22910000, -43176000), 18);
        assertEquals("Rua B 2", text(tapCentreMarker(), R.id.dialog_info_address));
    }

    private static String[] concat(String[] a, String[] b) {
        // Copies a into a longer array, then appends b after it; here this adds the session pair
        // to each request.
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
