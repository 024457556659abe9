/*
 * Immutable holder of the package name that the licence check puts into its request broadcast as
 * EXTRA_PACKAGE_NAME.
 */
package com.fenvolia.autoapps;

public class BroadcastReceiverAutoAppsActionRequestArgumentsCheckLicense extends BroadcastReceiverAutoAppsActionRequestArguments {
    private final String packageName;

    public BroadcastReceiverAutoAppsActionRequestArgumentsCheckLicense(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
