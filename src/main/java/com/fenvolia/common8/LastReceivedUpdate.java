package com.fenvolia.common8;

import android.content.Context;

import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.HashMap;

/**
 * The last update of one kind received from outside (a command, a status update), with the time
 * it arrived.
 */
public abstract class LastReceivedUpdate<T> {
    protected Context context;
    private final T update;
    private final long receivedTime;

    /**
     * isTest is accepted for the subclasses' constructors; it changes nothing here.
     */
    protected LastReceivedUpdate(Context context, T update, boolean isTest) {
        this.context = context;
        this.update = update;
        this.receivedTime = System.currentTimeMillis();
    }

    /**
     * isTest and preprocessForTasker are accepted for the subclasses' constructors; they change
     * nothing here.
     */
    protected LastReceivedUpdate(Context context, T update, boolean isTest, boolean preprocessForTasker) {
        this(context, update, isTest);
    }

    public T getUpdate() {
        return update;
    }

    /**
     * True when the update arrived less than ms milliseconds ago.
     */
    public boolean wasLessThanMilissecondsAgo(int ms) {
        return System.currentTimeMillis() - receivedTime < ms;
    }

    /**
     * Puts the Tasker variables of update (its @TaskerVariable getters) into vars.
     */
    public void addVariables(HashMap<String, String> vars, String varPrefix, Object update) {
        vars.putAll(IntentTaskerPlugin.getLocalVarAndValues(context, varPrefix, update));
    }

    /**
     * The label of this kind of update in the log.
     */
    protected String getUpdateTypeName() {
        return getClass().getSimpleName();
    }

    protected abstract void insertLog(String message);

    /**
     * The Tasker configuration activity whose condition depends on this update.
     */
    protected abstract Class<?> getActivityConfigClass();
}
