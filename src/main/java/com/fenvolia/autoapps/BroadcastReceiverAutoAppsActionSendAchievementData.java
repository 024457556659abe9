/*
 * Outgoing action: fillRequestIntent copies both argument values into extras, and the direction
 * and action string mark it as sent from the app to the hub. The package extra comes from the
 * arguments, so a caller may report progress for any package it names.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;

/**
 * Sends this app's achievement progress (leaderboard score) to the AutoApps hub.
 */
public class BroadcastReceiverAutoAppsActionSendAchievementData extends BroadcastReceiverAutoAppsAction<BroadcastReceiverAutoAppsActionRequestArgumentsSendAchievementData> {

    public BroadcastReceiverAutoAppsActionSendAchievementData(Context context) {
        super(context);
    }

    @Override
    public void fillRequestIntent(Intent intent, BroadcastReceiverAutoAppsActionRequestArgumentsSendAchievementData args) {
        intent.putExtra(BroadcastReceiverAutoApps.EXTRA_LEADERBOARD_SCORE, args.getTotalProgress());
        intent.putExtra(BroadcastReceiverAutoApps.EXTRA_PACKAGE_NAME, args.getPackageName());
    }

    /**
     * Nothing to do on receipt, since the direction is app to hub.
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
        return BroadcastReceiverAutoApps.ACTION_SEND_ACHIEVEMENT_DATA;
    }
}
