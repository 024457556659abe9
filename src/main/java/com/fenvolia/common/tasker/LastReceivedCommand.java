/*
 * Holds the last Command received through one static LastReceivedCommandFactory shared by the
 * whole process: setLastReceivedCommand stores through the factory and getLastReceivedCommand
 * returns what it holds. This subclass names the update "Last Command", writes its log lines to
 * the system logs under the "Commands" tab, and gives ActivityConfigCommand as its config
 * activity.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.common.R;
import com.fenvolia.common8.LastReceivedUpdate;
import com.fenvolia.log.ActivityLogTabs;

public class LastReceivedCommand extends LastReceivedUpdate<Command> {
    private static LastReceivedCommandFactory lastReceivedCommand = new LastReceivedCommandFactory();

    public static void setLastReceivedCommand(Context context, Command lastReceivedCommand) {
        LastReceivedCommand.lastReceivedCommand.setLastUpdate(context, lastReceivedCommand);
    }

    public static LastReceivedCommand getLastReceivedCommand(Context context) {
        return lastReceivedCommand.getLastUpdate();
    }

    protected LastReceivedCommand(Context context, Command lastReceived, boolean isTest) {
        super(context, lastReceived, isTest);
    }

    protected LastReceivedCommand(Context context, Command lastReceived, boolean isTest, boolean preprocessForTasker) {
        super(context, lastReceived, isTest, preprocessForTasker);
    }

    @Override
    protected String getUpdateTypeName() {
        return "Last Command";
    }

    @Override
    protected void insertLog(String message) {
        ActivityLogTabs.insertLog(context, message, false, R.string.config_system_logs, "Commands");
    }

    @Override
    protected Class<?> getActivityConfigClass() {
        return ActivityConfigCommand.class;
    }
}
