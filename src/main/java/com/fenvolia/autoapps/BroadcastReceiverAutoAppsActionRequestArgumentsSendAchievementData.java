/*
 * Immutable values for the achievement-data broadcast: totalProgress is sent as
 * EXTRA_LEADERBOARD_SCORE and packageName as EXTRA_PACKAGE_NAME. The package name comes from the
 * caller, not from a context.
 */
package com.fenvolia.autoapps;

public class BroadcastReceiverAutoAppsActionRequestArgumentsSendAchievementData extends BroadcastReceiverAutoAppsActionRequestArguments {
    private final int totalProgress;
    private final String packageName;

    public BroadcastReceiverAutoAppsActionRequestArgumentsSendAchievementData(int totalProgress, String packageName) {
        this.totalProgress = totalProgress;
        this.packageName = packageName;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public String getPackageName() {
        return packageName;
    }
}
