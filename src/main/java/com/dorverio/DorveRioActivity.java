/*
 * Hosts the parking map. On creation it loads shared preferences into global state, optionally
 * starts an automatic login, registers marker drawables, sets up search history and the geocoder,
 * configures the map view and its overlays, and then treats the launching intent as a possible
 * search. Search intents are geocoded in a background task wrapped in a progress decorator, and a
 * search-results dialog built from an array of addresses lets the user pick one to centre on.
 * Preference changes are listened to for the activity's lifetime and applied live to the zoom
 * level and to the visibility of the four parking overlay groups. The init methods write shared
 * Global fields that later methods read, so the order of calls in onCreate matters.
 */
package com.dorverio;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.dorverio.dialogs.DialogFactory;
import com.dorverio.listeners.DownloadParkingDataListener;
import com.dorverio.map.MapChangedOverlay;
import com.dorverio.map.MyLocationOverlay;
import com.dorverio.map.OverlayManager;
import com.dorverio.map.ParkingItemizedOverlay;
import com.dorverio.map.ParkingOverlayItem;
import com.dorverio.preferences.PreferenceEnum;
import com.dorverio.providers.RecentProvider;
import com.dorverio.tasks.decorators.ProgressDecorator;
import com.dorverio.tasks.geocode.MapForwardGeocodeTask;
import com.dorverio.tasks.json.LoginTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class DorveRioActivity extends MapActivity implements OnSharedPreferenceChangeListener {

    /**
     * Static, so it is shared across instances and reachable without an activity reference; it is
     * assigned in initMap, and every method here that moves or zooms the map goes through it.
     */
    public static MapView mMapView;

    /**
     * Centres the map only when the address has both coordinates, and toasts the formatted address
     * in either case; an address missing either coordinate produces only the "Could not animate"
     * toast.
     */
    public void animateTo(Address address) {
        
        if (address.hasLatitude() && address.hasLongitude()) {
            // GeoPoint takes integer microdegrees, so degrees are scaled by a million and
            // truncated, e.g. a latitude of 12.5 becomes 12500000.
            final int latitude = (int) (address.getLatitude() * 1E6);
            final int longitude = (int) (address.getLongitude() * 1E6);
            final GeoPoint p = new GeoPoint(latitude, longitude);
            mMapView.getController().animateTo(p);
            Toast.makeText(this.getApplicationContext(), Util.address2string(address), Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this.getApplicationContext(), "Could not animate to:\n" + Util.address2string(address), Toast.LENGTH_SHORT).show();
        }
    }
    
    private void clearHistory()
    {
        // Relies on the SEARCH_HISTORY helper that initSearch assigns, so it only works after
        // onCreate has run.
        Global.SEARCH_HISTORY.clearHistory();
    }
    
    /**
     * Only ACTION_SEARCH intents are acted on; any other intent, such as the normal launch intent
     * passed from onCreate, is ignored.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            // The query is saved to recent suggestions before geocoding starts, so it appears in
            // history whether or not any address matches.
            Global.SEARCH_HISTORY.saveRecentQuery(query, null);
            // The geocode task is wrapped in a ProgressDecorator labelled "Geocoding", and it is
            // the wrapper, not the inner task, that is executed with the query.
            AsyncTask<String, String, List<Address>> task = new ProgressDecorator<>(this, "Geocoding", new MapForwardGeocodeTask(this));
            task.execute(query);
        }
    }

    // Logs in automatically with the saved credentials if the user chose to be remembered.
    private void initLogin() {
        // Nothing happens unless the "remember" preference is true; a missing email or password
        // falls back to an empty string.
        final boolean remember = Global.PREFERENCES.getBoolean("remember", false);
        if (remember) {
            final String email = Global.PREFERENCES.getString("email", "");
            final String password = Global.PREFERENCES.getString("password", "");
            
            // The request is a form-encoded POST carrying action=login plus the two credentials,
            // built here and handed to LoginTask to send to Global.API_URL.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("action", "login"));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            final HttpPost httppost = new HttpPost(Global.API_URL);
            try
            {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                LoginTask task = new LoginTask(this, email, password, remember);
                task.execute(httppost);
            }
            catch (UnsupportedEncodingException e)
            {
                // UrlEncodedFormEntity declares this checked exception; if it is thrown, it is
                // logged and no login task is started.
                Log.wtf("STP", e);
            }
        }
    }
    
    /**
     * Looks up the view from the layout, so setContentView must already have run, then applies the
     * saved zoom, defaulting to level 15.
     */
    private void initMap() {
        mMapView = (MapView)findViewById(R.id.mapview);
        mMapView.setBuiltInZoomControls(true);
        final int zoom = Global.PREFERENCES.getInt("zoom", 15);
        mMapView.getController().setZoom(zoom);
    }
    
    /**
     * Fills the shared marker table with one drawable per parking type: green for free, yellow for
     * restricted, blue for meter and pink for paid, the same pairing initOverlays uses for the
     * overlay groups.
     */
    private void initMarkers() {
        ParkingOverlayItem.Markers.put(ParkingOverlayItem.MarkerType.free, this.getResources().getDrawable(R.drawable.map_green_dot));
        ParkingOverlayItem.Markers.put(ParkingOverlayItem.MarkerType.restricted, this.getResources().getDrawable(R.drawable.map_yellow_dot));
        ParkingOverlayItem.Markers.put(ParkingOverlayItem.MarkerType.meter, this.getResources().getDrawable(R.drawable.map_blue_dot));
        ParkingOverlayItem.Markers.put(ParkingOverlayItem.MarkerType.paid, this.getResources().getDrawable(R.drawable.map_pink_dot));
        
    }
    
    /**
     * Creates the overlay manager and location overlay as globals, adds the location overlay and a
     * map-change overlay whose listener downloads parking data into the manager, then registers
     * one itemized overlay per parking type.
     */
    private void initOverlays() {
        Global.PARKING_MANAGER = new OverlayManager<>(mMapView);
        Global.MY_LOCATION = new MyLocationOverlay(this, mMapView);
        final MapChangedOverlay mco = new MapChangedOverlay();
        mco.addEventListener(new DownloadParkingDataListener(mMapView, Global.PARKING_MANAGER));
        mMapView.getOverlays().add(Global.MY_LOCATION);
        mMapView.getOverlays().add(mco);
        
        final ParkingItemizedOverlay free = new ParkingItemizedOverlay(this.getResources().getDrawable(R.drawable.map_green_dot), this);
        final ParkingItemizedOverlay restricted = new ParkingItemizedOverlay(this.getResources().getDrawable(R.drawable.map_yellow_dot), this);
        final ParkingItemizedOverlay meter = new ParkingItemizedOverlay(this.getResources().getDrawable(R.drawable.map_blue_dot), this);
        final ParkingItemizedOverlay paid = new ParkingItemizedOverlay(this.getResources().getDrawable(R.drawable.map_pink_dot), this);
        // Each group is keyed by its MarkerType, which is how the setVisible calls here and in
        // onSharedPreferenceChanged find it.
        Global.PARKING_MANAGER.add(ParkingOverlayItem.MarkerType.free, free);
        Global.PARKING_MANAGER.add(ParkingOverlayItem.MarkerType.restricted, restricted);
        Global.PARKING_MANAGER.add(ParkingOverlayItem.MarkerType.meter, meter);
        Global.PARKING_MANAGER.add(ParkingOverlayItem.MarkerType.paid, paid);
        
        // Visibility comes from the parking_overlay_* preferences, defaulting to visible;
        // onSharedPreferenceChanged handles the same keys, so later changes take effect without
        // recreating the overlays.
        Global.PARKING_MANAGER.setVisible(ParkingOverlayItem.MarkerType.free, Global.PREFERENCES.getBoolean("parking_overlay_free", true));
        Global.PARKING_MANAGER.setVisible(ParkingOverlayItem.MarkerType.restricted, Global.PREFERENCES.getBoolean("parking_overlay_restricted", true));
        Global.PARKING_MANAGER.setVisible(ParkingOverlayItem.MarkerType.meter, Global.PREFERENCES.getBoolean("parking_overlay_meter", true));
        Global.PARKING_MANAGER.setVisible(ParkingOverlayItem.MarkerType.paid, Global.PREFERENCES.getBoolean("parking_overlay_paid", true));
        
    }
    
    /**
     * Both helpers use the application context, and the geocoder uses the device's default locale
     * for its results.
     */
    private void initSearch() {
        Global.SEARCH_HISTORY = new SearchRecentSuggestions(this.getApplicationContext(),
                RecentProvider.AUTHORITY, RecentProvider.MODE);
        Global.GEOCODER = new Geocoder(this.getApplicationContext(), Locale.getDefault());
    }
    
    @Override
    protected boolean isRouteDisplayed() {
        // No route is drawn on this map, and MapActivity requires subclasses to report that.
        return false;
    }
    
    /**
     * There are three outcomes: with location disabled the gps_disabled message is shown; with a
     * known fix the map centres on it; otherwise the user is told a fix is still being sought and
     * the map does not move.
     */
    private void locate() {
        if (!Global.MY_LOCATION.isMyLocationEnabled()) {
            Toast.makeText(this.getApplicationContext(), R.string.gps_disabled, Toast.LENGTH_SHORT).show();
        }
        else if (Global.MY_LOCATION.getMyLocation() != null) {
            Toast.makeText(this.getApplicationContext(), R.string.gps_found, Toast.LENGTH_SHORT).show();
            mMapView.getController().animateTo(Global.MY_LOCATION.getMyLocation());
        }  else {
            Toast.makeText(this.getApplicationContext(), R.string.gps_looking, Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);

        // Preferences must be loaded before the init methods, since initLogin, initMap and
        // initOverlays all read them.
        Global.PREFERENCES = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        Global.PREFERENCES.registerOnSharedPreferenceChangeListener(this);

        // initMap must run before initOverlays because it sets mMapView, which initOverlays passes
        // to the overlay manager and the location overlay.
        initLogin();
        initMarkers();
        initSearch();
        initMap();
        initOverlays();
        
        // Handles a search that launched the activity directly; onNewIntent covers searches that
        // arrive while it is already running.
        handleIntent(getIntent());
    }
    
    /**
     * Builds the results list from the "locations" parcelable array in args, turning each address
     * into a display string; the index the user picks maps back to the same array element, which
     * animateTo centres on. args must carry that array, or the length lookup throws. Any other
     * dialog id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch(id) {
        case Global.DIALOG_SEARCH_RESULTS:
            final Address[] locations = (Address[])args.getParcelableArray("locations");
            final String[] names = new String[locations.length];
            for (int i = 0; i < locations.length; i++) {
                names[i] = Util.address2string(locations[i]);
            }
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    DorveRioActivity.this.animateTo(locations[which]);
                }
            };
            dialog = DialogFactory.getSearchResultsDialog(this, listener, names);
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    /**
     * Switches the login item's title between login and logout depending on whether Global.USER is
     * set.
     */
    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
      if (Global.USER != null) {
        menu.findItem(R.id.menu_login).setIcon(R.drawable.ic_menu_login);
        menu.findItem(R.id.menu_login).setTitle(R.string.menu_logout);
        }
      if (Global.USER== null) {
        menu.findItem(R.id.menu_login).setIcon(R.drawable.ic_menu_login);
        menu.findItem(R.id.menu_login).setTitle(R.string.menu_login);
        }
      return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this search rather than the original launch
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Every listed item is reported as handled and any unknown id goes to the superclass.
     * Submitting requires a logged-in user, otherwise a toast is shown instead. The login item
     * opens LoginActivity whether or not a user is set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId())
        {
            case R.id.menu_submit:
              if (Global.USER != null) {
                startActivity(new Intent(this, SubmitActivity.class));
                }
              else {
                Toast.makeText(this, "You must be logged in.", Toast.LENGTH_SHORT).show();
                }
                result = true;
                break;
            case R.id.menu_locate:
                this.locate();
                result = true;
                break;
            case R.id.menu_login:
                startActivity(new Intent(this, LoginActivity.class));
                result = true;
                break;
            case R.id.menu_search:
                this.onSearchRequested();
                result = true;
                break;
            case R.id.menu_about:
                startActivity(new Intent(this, AboutActivity.class));
                result = true;
                break;
            case R.id.menu_preferences:
                startActivity(new Intent(this, PreferenceActivity.class));
                result = true;
                break;
            case R.id.menu_gps:
                // Opens the system location settings screen; request code 0 is not read anywhere
                // in this class.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                result = true;
                break;
            case R.id.menu_clear:
                clearHistory();
                result = true;
                break;
          case R.id.menu_quit:
            finish();
            result = true;
            break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so shared preferences stop calling into this
        // activity once it is destroyed.
        Global.PREFERENCES.unregisterOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop while the activity is in the background and are restarted in
        // onResume.
        Global.MY_LOCATION.disable();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A false result from enable is reported with the same gps_disabled message that locate
        // uses.
        final boolean success = Global.MY_LOCATION.enable();
        if (!success) {
            Toast.makeText(this.getApplicationContext(), R.string.gps_disabled, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keys are turned into PreferenceEnum constants by name, so a key with no matching constant
     * makes valueOf throw IllegalArgumentException before the switch runs, and the default branch
     * only logs constants that have no case. Zoom and the four overlay toggles are applied live,
     * while the credential and display keys are accepted here without any action.
     */
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (PreferenceEnum.valueOf(key))
        {
            case zoom:
                mMapView.getController().setZoom(prefs.getInt(key, 15));
                break;
            case email:
            case password:
            case remember:
            case drive_mode:
            case go_to_only_result:
            case hide_edit_buttons:
            case hide_welcome_messages:
                break;
            case parking_overlay_free:
                Global.PARKING_MANAGER.setVisible(ParkingOverlayItem.MarkerType.free, prefs.getBoolean(key, true));
                break;
            case parking_overlay_meter:
                Global.PARKING_MANAGER.setVisible(ParkingOverlayItem.MarkerType.meter, prefs.getBoolean(key, true));
                break;
            case parking_overlay_paid:
                Global.PARKING_MANAGER.setVisible(ParkingOverlayItem.MarkerType.paid, prefs.getBoolean(key, true));
                break;
            case parking_overlay_restricted:
                Global.PARKING_MANAGER.setVisible(ParkingOverlayItem.MarkerType.restricted, prefs.getBoolean(key, true));
                break;
            default:
                Log.wtf("mlee", "Invalid preference key: " + key);
                break;
        };
    }
}
