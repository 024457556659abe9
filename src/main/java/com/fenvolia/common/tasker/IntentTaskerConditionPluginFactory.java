package com.fenvolia.common.tasker;

import android.content.Context;

public abstract class IntentTaskerConditionPluginFactory extends IntentTaskerPluginFactory<IntentTaskerConditionPlugin> {

    public IntentTaskerConditionPluginFactory(Context context) {
        super(context);
    }
}
