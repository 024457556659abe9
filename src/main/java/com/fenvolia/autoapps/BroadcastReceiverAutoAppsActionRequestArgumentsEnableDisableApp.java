/*
 * Immutable pair read by the enable/disable action: the app's package becomes the broadcast's
 * target package and enable becomes EXTRA_ENABLE, where true shows the launcher.
 */
package com.fenvolia.autoapps;

public class BroadcastReceiverAutoAppsActionRequestArgumentsEnableDisableApp extends BroadcastReceiverAutoAppsActionRequestArguments {
    private final AutoApp app;
    private final boolean enable;

    public BroadcastReceiverAutoAppsActionRequestArgumentsEnableDisableApp(AutoApp app, boolean enable) {
        this.app = app;
        this.enable = enable;
    }

    public AutoApp getApp() {
        return app;
    }

    public boolean isEnable() {
        return enable;
    }
}
