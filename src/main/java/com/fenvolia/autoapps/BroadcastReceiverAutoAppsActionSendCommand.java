/*
 * Outgoing action: fillRequestIntent puts the command text and the sender's package into the
 * broadcast, and the direction and action string mark it as sent from the app to the hub.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a command to the AutoApps hub.
 */
public class BroadcastReceiverAutoAppsActionSendCommand extends BroadcastReceiverAutoAppsAction<BroadcastReceiverAutoAppsActionRequestArgumentsSendCommand> {

    public BroadcastReceiverAutoAppsActionSendCommand(Context context) {
        super(context);
    }

    @Override
    public void fillRequestIntent(Intent intent, BroadcastReceiverAutoAppsActionRequestArgumentsSendCommand args) {
        intent.putExtra(BroadcastReceiverAutoApps.EXTRA_COMMAND, args.getCommand());
        // Unlike the achievement data, this package extra is always the running app's own, taken
        // from the context.
        intent.putExtra(BroadcastReceiverAutoApps.EXTRA_PACKAGE_NAME, context.getPackageName());
    }

    @Override
    protected void executeSpecific(Intent intent) {
    }

    @Override
    protected Direction getDirection() {
        return Direction.AppToAutoApps;
    }

    @Override
    public String getAction() {
        return BroadcastReceiverAutoApps.ACTION_SEND_COMMAND;
    }
}
