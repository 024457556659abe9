/*
 * Outgoing licence query: fillRequestIntent copies the package name from its arguments into the
 * broadcast, while getDirection and getAction mark it as sent from the app to the hub under the
 * licence-check action string.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;

/**
 * Asks the AutoApps hub whether this app is unlocked. The hub answers with
 * BroadcastReceiverAutoAppsActionCheckLicenseResponse.
 */
public class BroadcastReceiverAutoAppsActionCheckLicense extends BroadcastReceiverAutoAppsAction<BroadcastReceiverAutoAppsActionRequestArgumentsCheckLicense> {

    public BroadcastReceiverAutoAppsActionCheckLicense(Context context) {
        super(context);
    }

    @Override
    public void fillRequestIntent(Intent intent, BroadcastReceiverAutoAppsActionRequestArgumentsCheckLicense args) {
        intent.putExtra(BroadcastReceiverAutoApps.EXTRA_PACKAGE_NAME, args.getPackageName());
    }

    /**
     * Empty because this side only sends the query; the hub's answer is handled by the response
     * action.
     */
    @Override
    protected void executeSpecific(Intent intent) {
    }

    @Override
    protected Direction getDirection() {
        return Direction.AppToAutoApps;
    }

    @Override
    public String getAction() {
        return BroadcastReceiverAutoApps.ACTION_CHECK_AUTOAPPS_LICENSE;
    }
}
