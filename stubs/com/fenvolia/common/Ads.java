// Stand-in for the ad banner controller com.fenvolia.common.Ads (no ad SDK is used): shows nothing.
package com.fenvolia.common;

import android.app.Activity;

public class Ads {

    public Ads(Activity activity, boolean showAds, boolean fromLayoutActivity) {
    }

    public void resume() {
    }

    public void pause() {
    }
}
