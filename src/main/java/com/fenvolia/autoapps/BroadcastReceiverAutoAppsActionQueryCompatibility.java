/*
 * Answers the hub's compatibility query by sending a new broadcast that carries this app's package
 * and version name. The request itself has no extras to fill.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The hub asks whether this app speaks AutoApps; it is answered with this app's package and
 * version name.
 */
public class BroadcastReceiverAutoAppsActionQueryCompatibility extends BroadcastReceiverAutoAppsAction<BroadcastReceiverAutoAppsActionRequestArguments> {

    public BroadcastReceiverAutoAppsActionQueryCompatibility(Context context) {
        super(context);
    }

    @Override
    public void fillRequestIntent(Intent intent, BroadcastReceiverAutoAppsActionRequestArguments args) {
    }

    @Override
    protected void executeSpecific(Intent intent) {
        // If the package lookup fails, versionName stays null and the reply is still sent with a
        // null version extra.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The reply is a new intent with its own action string rather than the incoming one.
        Intent response = new Intent(BroadcastReceiverAutoApps.ACTION_RESPONSE_COMPATIBILITY);
        response.putExtra(BroadcastReceiverAutoApps.EXTRA_PACKAGE_NAME, context.getPackageName());
        response.putExtra(BroadcastReceiverAutoApps.EXTRA_VERSION_NAME, versionName);
        setAutoAppsComponent(response);
        context.sendBroadcast(response);
    }

    @Override
    protected Direction getDirection() {
        return Direction.AutoAppsToApp;
    }

    @Override
    public String getAction() {
        return BroadcastReceiverAutoApps.ACTION_QUERY_COMPATIBILITY;
    }
}
