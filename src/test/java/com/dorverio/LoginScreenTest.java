/*
 * Tests the login screen opened from the map's menu. A good login with remember checked fills the
 * profile view and stores the password, and logging out clears the user and returns to the form. A
 * wrong password leaves no one logged in, and the sign-up button opens the web page in a browser.
 */
package com.dorverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;

public class LoginScreenTest extends JobTestBase {

    @Test
    public void logsInShowsProfileRemembersAndLogsOut() {
        launch();
        LoginActivity login = openLogin();
        type(login, R.id.login_email, "ana@dorverio.example");
        type(login, R.id.login_password, "ana-secret");
        ((CheckBox) login.findViewById(R.id.login_remember)).setChecked(true);
        click(login, R.id.login_login_button);

        assertEquals("ana", Global.USER.getUsername());
        assertEquals("Ana Souza", ((TextView) login.findViewById(R.id.loggedin_fullname)).getText().toString());
        assertEquals("ana@dorverio.example", ((TextView) login.findViewById(R.id.loggedin_email)).getText().toString());
        assertEquals("ana", ((TextView) login.findViewById(R.id.loggedin_username)).getText().toString());
        assertEquals("ana-secret", Global.PREFERENCES.getString("password", ""));

        // Logging out brings back the login form with the email still filled in.
        click(login, R.id.loggedin_logout);
        assertNull(Global.USER);
        assertEquals("Logged out", toast());
        assertEquals("ana@dorverio.example", ((TextView) login.findViewById(R.id.login_email)).getText().toString());
    }

    @Test
    public void wrongPasswordFails() {
        launch();
        LoginActivity login = openLogin();
        type(login, R.id.login_email, "ana@dorverio.example");
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_login_button);

        assertEquals("Log in failed", toast());
        assertNull(Global.USER);
        // The login button is still found after the failure, so the form stays up.
        assertTrue(login.findViewById(R.id.login_login_button) != null);
    }

    @Test
    public void signUpOpensTheWebPage() {
        launch();
        LoginActivity login = openLogin();
        click(login, R.id.login_signup_button);

        // Sign-up starts a VIEW intent whose data is the login_webpage string.
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(login.getString(R.string.login_webpage), browser.getDataString());
    }
}
