package com.fenvolia.common.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Ads;
import com.fenvolia.common.Advertisement;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.license.ServiceCheckLicense;

/**
 * Base of an app's main settings screen. It loads the subclass's preference layout and, while the
 * app is lite, adds one entry that offers the full version the ways the subclass allows. It only
 * reads the lite state; buying and licence checks happen elsewhere.
 */
public abstract class ActivityMainWithFullVersion extends PreferenceActivity {
    private static final String PREF_BUY_FULL_VERSION = "buyfullversion";
    private Preference prefBuy;
    private Ads ads;
    private BroadcastReceiver licensedReceiver;

    public abstract int getLayoutResId();

    public abstract boolean isLite();

    public abstract String getFullVersionPackage();

    public abstract String getPublicKey();

    public abstract boolean hasTrial();

    public abstract boolean hasInAppFull();

    public abstract boolean hasSeperateFullVersion();

    protected Integer getNumberOfTrialDays() {
        return 7;
    }

    /**
     * The layout is loaded before this returns, so subclasses can find their preferences right
     * after calling super.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getLayoutResId());
        prefBuy = new Preference(this);
        prefBuy.setKey(PREF_BUY_FULL_VERSION);
        prefBuy.setTitle("Get full version");
        prefBuy.setOrder(-1);
        prefBuy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                offerFullVersion();
                return true;
            }
        });

        boolean lite = isLite();
        ads = new Ads(this, lite, false);

        licensedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateBuyEntry(isLite());
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(licensedReceiver,
                new IntentFilter(ServiceCheckLicense.IS_LICENSED));

        if (hasInAppFull()) {
            // The in-app answer is only combined with the app's own lite check here; the check
            // itself stores what it finds.
            Util.isLiteWithCheck(this, getPublicKey(), new Action<Boolean>() {
                @Override
                public void run(final Boolean inAppLite) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateBuyEntry(inAppLite && isLite());
                        }
                    });
                }
            });
        }

        // The trial start comes from the cloud record only, so a reinstall does not restart it.
        if (lite && hasTrial() && Util.getLocalFirstTime(this) == 0) {
            Util.setFirstTimeFromCloud(this, new Action<Boolean>() {
                @Override
                public void run(Boolean success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateBuyEntry(isLite());
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackActivity(this);
    }

    /**
     * Also refreshes the entry when coming back from the buy screen or the store.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ads.resume();
        updateBuyEntry(isLite());
    }

    @Override
    protected void onPause() {
        ads.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(licensedReceiver);
        super.onDestroy();
    }

    /**
     * Shows the entry while lite and there is a way to get the full version; removes it otherwise.
     */
    @SuppressWarnings("deprecation")
    private void updateBuyEntry(boolean lite) {
        if (isFinishing() || getPreferenceScreen() == null) {
            return;
        }
        if (lite && (hasInAppFull() || hasSeperateFullVersion())) {
            if (findPreference(PREF_BUY_FULL_VERSION) == null) {
                getPreferenceScreen().addPreference(prefBuy);
            }
            prefBuy.setSummary(getBuySummary());
        } else if (findPreference(PREF_BUY_FULL_VERSION) != null) {
            getPreferenceScreen().removePreference(prefBuy);
        }
    }

    /**
     * Mentions the trial's end date, or that it ended, once its start is known.
     */
    private String getBuySummary() {
        String summary = "You're using the lite version. Tap to unlock all features.";
        if (hasTrial()) {
            String limit = Util.getFormattedTrialLimit(this, getNumberOfTrialDays());
            if (limit != null) {
                if (Util.isInTrialPeriod(this, getNumberOfTrialDays())) {
                    summary += "\nTrial period ends " + limit;
                } else {
                    summary += "\nTrial period ended";
                }
            }
        }
        return summary;
    }

    private void offerFullVersion() {
        if (hasInAppFull() && hasSeperateFullVersion()) {
            ActivityBuyFullVersion.showDialogInAppOrSeparate(this, getFullVersionPackage(), getPublicKey(), hasTrial(),
                    getNumberOfTrialDays(), false);
        } else if (hasInAppFull()) {
            ActivityBuyFullVersion.startBuyFullVersionActivity(this, getPublicKey(), hasTrial(), getNumberOfTrialDays(),
                    false);
        } else if (hasSeperateFullVersion()) {
            startActivity(Advertisement.getFullVersionFromMarketIntent(getFullVersionPackage()));
        }
    }
}
