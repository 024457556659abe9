/*
 * Command is a text command built on AutoCommand. The static helper wraps a command string in a
 * request-arguments object, creates the sender with the context, and passes the arguments to its
 * request method in that order.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.autoapps.BroadcastReceiverAutoAppsActionRequestArgumentsSendCommand;
import com.fenvolia.autoapps.BroadcastReceiverAutoAppsActionSendCommand;

public class Command extends AutoCommand {
	public static void sendCommandToAutoApps(Context context, String command) {
        BroadcastReceiverAutoAppsActionRequestArgumentsSendCommand autoAppsActionRequestArgumentsSendCommand = new BroadcastReceiverAutoAppsActionRequestArgumentsSendCommand(command);
        BroadcastReceiverAutoAppsActionSendCommand broadcastReceiverAutoAppsActionSendCommand = new BroadcastReceiverAutoAppsActionSendCommand(context);
        broadcastReceiverAutoAppsActionSendCommand.request(autoAppsActionRequestArgumentsSendCommand);	
	}
	
	public Command(String text) {
		super(text);
	}
}
