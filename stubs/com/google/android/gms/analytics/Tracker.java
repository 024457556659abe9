// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker (not served by any registry here).
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Sends nothing.
 */
public final class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void setAppVersion(String version) {
    }

    public void send(Map<String, String> params) {
    }
}
