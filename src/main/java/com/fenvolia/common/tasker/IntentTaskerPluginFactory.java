package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the plug-in object matching the type id stored in a Tasker intent.
 */
public abstract class IntentTaskerPluginFactory<TIntent extends IntentTaskerPlugin> {
    protected Context context;

    public IntentTaskerPluginFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the intent's type matches no plug-in of this factory.
     */
    public abstract TIntent get(Intent intent);
}
