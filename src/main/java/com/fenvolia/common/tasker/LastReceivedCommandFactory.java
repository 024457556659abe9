/*
 * Creates LastReceivedCommand wrappers. Before each store, it forwards the command's message
 * through Command.sendCommandToAutoApps unless the app runs under the package name compared in
 * setLastUpdate.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.common8.LastReceivedUpdateFactory;

public class LastReceivedCommandFactory extends LastReceivedUpdateFactory<Command, LastReceivedCommand> {
    @Override
    public LastReceivedCommand instantiateLastUpdate(Context context, Command lastReceived) {
        // New wrappers are always built with isTest set to true.
        return new LastReceivedCommand(context, lastReceived, true);
    }

    @Override
    public void setLastUpdate(Context context, Command command) {
        if(!context.getPackageName().equals("com.fenvolia.autoappshub"))
            Command.sendCommandToAutoApps(context, command.getMessage());
        super.setLastUpdate(context, command);
    }
}
