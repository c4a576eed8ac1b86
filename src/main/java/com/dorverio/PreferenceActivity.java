/*
 * Shows the preference screen defined in the preferences XML resource and adds a click action to
 * its clear_search_history entry. Clicking that entry shows a toast and clears
 * Global.SEARCH_HISTORY, which must already be assigned.
 */
package com.dorverio;

import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

public class PreferenceActivity extends android.preference.PreferenceActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        this.initCustomPreferences();
    }
    
    private void initCustomPreferences() {
        this.initClearSearchHistory();
    }
    
    private void initClearSearchHistory() {
        // The key must match an entry in the preferences XML loaded in onCreate.
        Preference clear_search_history = this.findPreference("clear_search_history");
        
        clear_search_history.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Toast.makeText(PreferenceActivity.this, "Your search history has been cleared", Toast.LENGTH_SHORT).show();
                
                Global.SEARCH_HISTORY.clearHistory();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
