/*
 * Receiving side of the launcher toggle: the hub fills the request with the target package and the
 * flag, and the receiving app applies the flag to its own launcher component.
 */
package com.fenvolia.autoapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Shows or hides an app's launcher icon. Sent (by the hub) to the app's package; the app that
 * receives it enables or disables its own launcher activity.
 */
public class BroadcastReceiverAutoAppsActionEnableDisableApp extends BroadcastReceiverAutoAppsAction<BroadcastReceiverAutoAppsActionRequestArgumentsEnableDisableApp> {
    public static final String ACTION_ENABLE_DISABLE_APP = "com.fenvolia.autoapps.ACTION_ENABLE_DISABLE_APP";
    public static final String EXTRA_ENABLE = "com.fenvolia.autoapps.EXTRA_ENABLE";

    public BroadcastReceiverAutoAppsActionEnableDisableApp(Context context) {
        super(context);
    }

    @Override
    public void fillRequestIntent(Intent intent, BroadcastReceiverAutoAppsActionRequestArgumentsEnableDisableApp args) {
        // setPackage limits delivery to components of that one app's package.
        intent.setPackage(args.getApp().getPackage());
        intent.putExtra(EXTRA_ENABLE, args.isEnable());
    }

    @Override
    protected void executeSpecific(Intent intent) {
        // With no launcher component there is nothing to toggle, so the broadcast is dropped.
        ComponentName launcher = new AutoApp(context).getComponent();
        if (launcher == null)
            return;
        // A broadcast without the extra defaults to true, which enables the launcher.
        boolean enable = intent.getBooleanExtra(EXTRA_ENABLE, true);
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        context.getPackageManager().setComponentEnabledSetting(launcher,
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        log("Launcher " + (enable ? "enabled" : "disabled"));
    }

    @Override
    protected Direction getDirection() {
        return Direction.AutoAppsToApp;
    }

    @Override
    public String getAction() {
        return ACTION_ENABLE_DISABLE_APP;
    }
}
