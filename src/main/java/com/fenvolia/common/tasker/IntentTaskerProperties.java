/*
 * Base for a plugin's property set. It holds the owning IntentTaskerPlugin and a Context, and each
 * helper forwards to that plugin, so subclasses can register keys, read and write stored values
 * and build blurb text as if they were the plugin. Subclasses supply appendToStringBlurb and
 * addKeysToList to describe and register their own settings.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import java.util.ArrayList;

public abstract class IntentTaskerProperties {


    /**
     * The plugin is stored through the setter; each delegating method dereferences it, so with a
     * null plugin they throw NullPointerException.
     */
    public IntentTaskerProperties(IntentTaskerPlugin taskerIntent, Context context) {
        setTaskerIntent(taskerIntent);
        this.context = context;
    }

    private IntentTaskerPlugin taskerIntent;
    protected Context context;

    public IntentTaskerPlugin getTaskerIntent() {
        return taskerIntent;
    }

    public void setTaskerIntent(IntentTaskerPlugin taskerIntent) {
        this.taskerIntent = taskerIntent;
    }

    public void appendIfNotNull(StringBuilder blurb, String desc, String str) {
        getTaskerIntent().appendIfNotNull(blurb, desc, str);
    }

    public void appendIfNotNull(StringBuilder blurb, String desc, String str, boolean putQuotes) {
        getTaskerIntent().appendIfNotNull(blurb, desc, str, putQuotes);
    }

    public void appendIfNotNull(StringBuilder blurb, String desc, String str, String append, boolean sufix) {
        getTaskerIntent().appendIfNotNull(blurb, desc, str, append, sufix);
    }

    public void appendIfNotNull(StringBuilder blurb, String desc, String str, String nullString) {
        getTaskerIntent().appendIfNotNull(blurb, desc, str, nullString);
    }

    public void appendIfNotNull(StringBuilder blurb, String desc, boolean b, boolean appendOnFalse) {
        getTaskerIntent().appendIfNotNull(blurb, desc, b, appendOnFalse);
    }

    public void appendIfNotNull(StringBuilder blurb, String desc, boolean b) {
        getTaskerIntent().appendIfNotNull(blurb, desc, b);
    }

    /**
     * Key registration has int overloads, which take resource IDs such as
     * R.string.config_FieldsToGet, and String overloads, which take the key directly.
     */
    public void addBooleanKey(int origin) {
        getTaskerIntent().addBooleanKey(origin);
    }

    public void addStringKey(int origin) {
        getTaskerIntent().addStringKey(origin);
    }

    public void addSetKey(int origin) {
        getTaskerIntent().addSetKey(origin);
    }

    public void addIntKey(int origin) {
        getTaskerIntent().addIntKey(origin);
    }

    public void addBooleanKey(String origin) {
        getTaskerIntent().addBooleanKey(origin);
    }

    public void addStringKey(String origin) {
        getTaskerIntent().addStringKey(origin);
    }

    public void addSetKey(String origin) {
        getTaskerIntent().addSetKey(origin);
    }

    public void addIntKey(String origin) {
        getTaskerIntent().addIntKey(origin);
    }

    public String getTaskerValue(int key) {
        return getTaskerIntent().getTaskerValue(key);
    }

    public void setTaskerValue(int key, String value) {
        getTaskerIntent().setTaskerValue(key, value);
    }

    public String getEntryFromListValue(int resIDArray, int resIDEntries, String defaultValue) {
        return getTaskerIntent().getEntryFromListValue(resIDArray, resIDEntries, defaultValue);
    }


    /**
     * Subclasses describe their settings here and can use the appendIfNotNull helpers above to do
     * it.
     */
    protected abstract void appendToStringBlurb(StringBuilder blurb);
    /**
     * Subclasses register each stored setting here through the add*Key helpers.
     */
    protected abstract void addKeysToList();

    /**
     * Returns whatever the owning plugin reports as its selected fields.
     */
    public ArrayList<String> getFieldsToGet() {
        return getTaskerIntent().getFieldsToGet();
    }
}
