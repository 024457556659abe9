/*
 * Property set whose subclasses also emit Tasker variables from the raw last update, typed as
 * TLastUpdate; IntentTaskerConditionPlugin passes that update to fillLocalVarsAndValues.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import java.util.HashMap;

public abstract class IntentTaskerPropertiesWithUpdate<TLastUpdate> extends IntentTaskerProperties {
    public IntentTaskerPropertiesWithUpdate(IntentTaskerPlugin taskerIntent, Context context) {
        super(taskerIntent, context);
    }

    public abstract void fillLocalVarsAndValues(HashMap<String, String> varsAndValues, TLastUpdate lastReceivedUpdate);
}
