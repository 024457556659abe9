/*
 * Immutable holder of the command text that the send-command action puts into its broadcast as
 * EXTRA_COMMAND.
 */
package com.fenvolia.autoapps;

public class BroadcastReceiverAutoAppsActionRequestArgumentsSendCommand extends BroadcastReceiverAutoAppsActionRequestArguments {
    private final String command;

    public BroadcastReceiverAutoAppsActionRequestArgumentsSendCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
