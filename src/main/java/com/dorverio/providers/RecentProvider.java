/*
 * Sets up a search-suggestions content provider that records past search queries under a fixed
 * authority, so that they can be offered again as suggestions.
 */
package com.dorverio.providers;

import android.content.SearchRecentSuggestionsProvider;

public class RecentProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.wherecanipark.providers.RecentProvider";
    /**
     * DATABASE_MODE_QUERIES stores only the query text, with no second suggestion line.
     */
    public final static int MODE = DATABASE_MODE_QUERIES;

    public RecentProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
