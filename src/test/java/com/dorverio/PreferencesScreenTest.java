/*
 * Drives the preferences screen through its list view as a user would, by dragging the zoom bar
 * and clicking rows, then checks each change on the running map: zoom level, overlays shown and
 * search suggestions. find walks the view tree depth-first for the first view of a class. clickRow
 * scrolls a titled row into view and clicks it, and drag sends a down, a move and an up along the
 * middle of a view.
 */
package com.dorverio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorverio.map.ParkingOverlayItem.MarkerType;

import org.junit.Test;

public class PreferencesScreenTest extends JobTestBase {

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls to the preference row with this title and clicks it, as a finger on the list does. */
    private static void clickRow(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((Preference) list.getItemAtPosition(i)).getTitle().toString().equals(title)) {
                list.setSelection(i);
                settle();
                // setSelection has scrolled row i into view, and subtracting the first visible
                // position turns the adapter position into the index of the row's child view; for
                // example, row 7 with row 4 shown first is child 3.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
        settle();
    }

    @Test
    public void zoomBarOverlaySwitchesAndClearHistoryChangeTheMap() throws Exception {
        launch();
        MapScreenTest.moveTo(MapScreenTest.SPOT_1, 17);
        // Runs one search so there is a suggestion for the clear row to remove.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Lapa"));
        settle();
        choose(R.id.menu_preferences);
        PreferenceActivity preferences = next(PreferenceActivity.class);
        ListView list = preferences.getListView();

        SeekBar bar = (SeekBar) find(list.getChildAt(0), SeekBar.class);
        // Dragging from the middle of the bar to its left edge sets zoom 1, which is saved,
        // applied to the map and shown as 1x beside the title.
        drag(bar, bar.getWidth() / 2f, 0);
        assertEquals(1, Global.PREFERENCES.getInt("zoom", 15));
        assertEquals(1, DorveRioActivity.mMapView.getZoomLevel());
        ViewGroup titleAndValue = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals("1x", ((TextView) titleAndValue.getChildAt(1)).getText().toString());

        // One free spot is loaded; clicking its row takes the free overlay off the map, 6 down to
        // 5, and clicking again brings it back.
        assertEquals(1, Global.PARKING_MANAGER.get(MarkerType.free).size());
        clickRow(list, "Show free parking");
        assertEquals(5, DorveRioActivity.mMapView.getOverlays().size());
        clickRow(list, "Show free parking");
        assertEquals(6, DorveRioActivity.mMapView.getOverlays().size());

        assertEquals(1, suggestions());
        clickRow(list, "Clear search history");
        assertEquals("Your search history has been cleared", toast());
        assertEquals(0, suggestions());
    }
}
