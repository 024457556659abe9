package com.fenvolia.common8;

import android.content.Context;

import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.Util;

/**
 * Keeps the last received update of one kind and wakes Tasker when a new one arrives.
 */
public abstract class LastReceivedUpdateFactory<T, TLast extends LastReceivedUpdate<T>> {
    private volatile TLast lastUpdate;

    public abstract TLast instantiateLastUpdate(Context context, T update);

    /**
     * Stores the update as the last one, logs it, and asks Tasker to query the condition of its
     * configuration activity again, so conditions and events on it are evaluated.
     */
    public void setLastUpdate(Context context, T update) {
        TLast current = instantiateLastUpdate(context, update);
        lastUpdate = current;
        current.insertLog(current.getUpdateTypeName() + ": " + update);
        Class<?> activityClass = current.getActivityConfigClass();
        Util.setLastPluginMessage(context, "OK", activityClass);
        IntentTaskerPlugin.RequestQuery(context, activityClass);
    }

    /**
     * The last update, or null when none has been received.
     */
    public TLast getLastUpdate() {
        return lastUpdate;
    }
}
