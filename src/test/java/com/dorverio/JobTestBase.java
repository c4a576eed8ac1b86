package com.dorverio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorverio.providers.RecentProvider;
import com.google.android.maps.MapView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric as a person would: from DorveRioActivity, against the API server
 * stand-in started afresh for each test on the port that the dorverio.api setting names. Managed
 * dialogs get their arguments, as on Android.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDialogArgsActivity.class)
public abstract class JobTestBase {
    private static Process server;
    protected ActivityController<DorveRioActivity> controller;
    protected DorveRioActivity map;

    @Before
    public void startServer() throws IOException {
        Global.USER = null;
        startApiServer();
    }

    @After
    public void stopServer() throws InterruptedException {
        stopApiServer();
    }

    protected static void startApiServer() throws IOException {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ApiServer.java",
            System.getProperty("api.port")).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("listening")) {
            System.out.println(line);
        }
    }

    protected static void stopApiServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** Posts a form to the API server as another client would, for what the test sets up or checks. */
    protected static JSONObject api(String... keysAndValues) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Global.API_URL).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the app's background tasks and what they post are done. */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected DorveRioActivity launch() {
        controller = Robolectric.buildActivity(DorveRioActivity.class).setup();
        map = controller.get();
        settle();
        return map;
    }

    /** The options menu as the framework builds it: created, then prepared. */
    protected Menu menu() {
        Menu menu = new RoboMenu(map);
        map.onCreateOptionsMenu(menu);
        map.onPrepareOptionsMenu(menu);
        return menu;
    }

    protected void choose(int itemId) {
        map.onOptionsItemSelected(menu().findItem(itemId));
        settle();
    }

    /** Brings up the screen that the map started, as the system does: the map pauses first. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        controller.pause();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Draws the map to a canvas, as the device does after each change. */
    protected static void redraw() {
        MapView view = DorveRioActivity.mMapView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        settle();
    }

    protected static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    protected static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    protected static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The number of recent search suggestions, once the search's own thread has saved any. */
    protected static int suggestions() throws InterruptedException {
        Uri uri = Uri.parse("content://" + RecentProvider.AUTHORITY + "/suggestions");
        int count = 0;
        for (int i = 0; i < 50 && count == 0; i++) {
            Thread.sleep(i == 0 ? 0 : 20);
            Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    protected LoginActivity openLogin() {
        choose(R.id.menu_login);
        return next(LoginActivity.class);
    }

    /** Logs in from the map's menu through the login screen, then returns to the map. */
    protected void logIn(String email, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, password);
        click(login, R.id.login_login_button);
        login.finish();
        controller.resume();
        settle();
    }
}
