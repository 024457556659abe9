/*
 * Plugin factory for command intents: get returns a new IntentCommand when IntentCommand.isOfType
 * accepts the intent, and null for any other intent.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

public class IntentTaskerConditionPluginFactoryCommand extends IntentTaskerConditionPluginFactory {

    public IntentTaskerConditionPluginFactoryCommand(Context context) {
        super(context);
    }

    @Override
    public IntentTaskerConditionPlugin get(Intent intent) {
        if (IntentCommand.isOfType(context, intent, IntentCommand.class)) {
            return new IntentCommand(context, intent);
        }
        return null;
    }

}
