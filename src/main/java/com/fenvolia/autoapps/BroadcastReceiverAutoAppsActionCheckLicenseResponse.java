package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.Preferences;

/**
 * The hub's answer to a licence check. The unlocked flag is stored and read back by
 * isLicensed; an answer for another package is ignored.
 */
public class BroadcastReceiverAutoAppsActionCheckLicenseResponse extends BroadcastReceiverAutoAppsAction<BroadcastReceiverAutoAppsActionRequestArguments> {
    private static final String AUTOAPPS_UNLOCKED = "autoappsunlocked";

    public BroadcastReceiverAutoAppsActionCheckLicenseResponse(Context context) {
        super(context);
    }

    /**
     * The flag stored from the hub's last answer; false until one arrives.
     */
    public static boolean isLicensed(Context context) {
        return Preferences.getScreenPreferenceBoolean(context, AUTOAPPS_UNLOCKED, false);
    }

    @Override
    public void fillRequestIntent(Intent intent, BroadcastReceiverAutoAppsActionRequestArguments args) {
    }

    @Override
    protected void executeSpecific(Intent intent) {
        if (!context.getPackageName().equals(intent.getStringExtra(BroadcastReceiverAutoApps.EXTRA_PACKAGE_NAME)))
            return;
        boolean unlocked = intent.getBooleanExtra(BroadcastReceiverAutoApps.EXTRA_IS_UNLOCKED, false);
        Preferences.setScreenPreference(context, AUTOAPPS_UNLOCKED, unlocked);
        log("AutoApps licence: " + (unlocked ? "unlocked" : "locked"));
    }

    @Override
    protected Direction getDirection() {
        return Direction.AutoAppsToApp;
    }

    @Override
    public String getAction() {
        return BroadcastReceiverAutoApps.ACTION_CHECK_AUTOAPPS_LICENSE_RESPONSE;
    }
}
