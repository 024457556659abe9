package com.fenvolia.common.billing;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Advertisement;

/**
 * Base of an app's main settings screen. It loads the subclass's preference layout and, while the
 * app is lite, adds one entry that offers the full version the ways the subclass allows. It only
 * reads the lite state; buying and licence checks happen elsewhere.
 */
public abstract class ActivityMainWithFullVersion extends PreferenceActivity {
    private static final String PREF_BUY_FULL_VERSION = "buyfullversion";
    private Preference prefBuy;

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
        prefBuy.setSummary("You're using the lite version. Tap to unlock all features.");
        prefBuy.setOrder(-1);
        prefBuy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                offerFullVersion();
                return true;
            }
        });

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
        updateBuyEntry(isLite());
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
        } else if (findPreference(PREF_BUY_FULL_VERSION) != null) {
            getPreferenceScreen().removePreference(prefBuy);
        }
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
