/*
 * Plain stand-in of the Google Analytics v1 SDK's tracker, written for this project with only the
 * members the client calls. It is not Google's code and sends nothing anywhere: it keeps the pages
 * and events it is given, for tests to read.
 */
package com.google.android.apps.analytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The one tracker of the process; pages and events are kept in the order they were tracked. */
public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    /** Every page path tracked. */
    public static final List<String> pages = new CopyOnWriteArrayList<String>();
    /** Every event tracked, as "category|action|label|value". */
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void trackPageView(String pagePath) {
        pages.add(pagePath);
    }

    public void trackEvent(String category, String action, String label, int value) {
        events.add(category + "|" + action + "|" + label + "|" + value);
    }
}
