/*
 * Shows the about screen: the layout is inflated, then the version line is filled by formatting
 * the about_version string with this package's versionName from the package manager.
 */
package com.dorverio;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        } catch (NameNotFoundException e) {
            // If the lookup fails, the version text stays as the layout set it and the error is
            // logged with Log.wtf.
            Log.wtf("STP", e);
        }
    }
}
