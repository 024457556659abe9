package com.fenvolia.achievements;

import android.content.Context;

import com.fenvolia.common.action.Action;

import java.util.HashMap;

/**
 * Base for states saved through AppStateFenvolia. TSelf lets load hand back the concrete subclass.
 * Transient fields are left out of the JSON.
 */
public abstract class CloudSaveState<TSelf extends CloudSaveState<TSelf>> {
    /**
     * Holds one AppStateFenvolia per save position, created on first use and then reused. The
     * getter is synchronized so two threads can't create duplicates. The context from the first
     * call for a position is the one kept.
     */
    private static transient HashMap<Integer, AppStateFenvolia> appStates= new HashMap<>();
    private static synchronized AppStateFenvolia getAppState(Context context, Integer savePosition) {
        AppStateFenvolia appState = appStates.get(savePosition);
        if (appState==null) {
            appState = new AppStateFenvolia(context, savePosition);
            appStates.put(savePosition,appState);
        }
        return appState;
    }

    private transient Context context;

    public CloudSaveState(Context context) {
        this.context = context;
    }

    public void save(boolean backupLocal) {
        getAppState(context, getSavePosition()).save(this, backupLocal);
    }

    public void save() {
        getAppState(context, getSavePosition()).save(this);
    }

    /**
     * Subclasses override this to use another slot. The default 0 matches the static load that
     * takes no position.
     */
    protected int getSavePosition() {
        return 0;
    }

    public void load(Class<TSelf> clazz, Action<TSelf> callback, boolean backupLocal) {
        getAppState(context, getSavePosition()).load(clazz,callback,backupLocal);
    }

    public void load(Class<TSelf> clazz, Action<TSelf> callback) {
        getAppState(context, getSavePosition()).load(clazz,callback);
    }

    public static <T extends CloudSaveState<T>> void load(Context context, int savePosition, Class<T> clazz, Action<T> callback) {
        getAppState(context, savePosition).load(clazz,callback);
    }

    public static <T extends CloudSaveState<T>> void load(Context context, Class<T> clazz, Action<T> callback) {
        load(context, 0, clazz, callback);
    }
}
