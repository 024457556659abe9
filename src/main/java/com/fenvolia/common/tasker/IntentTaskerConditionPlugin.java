/*
 * Tasker condition and event plugins built on IntentTaskerPlugin: most constructors mark the
 * intent with the not-restore-settings extra, and isConditionSatisfiedBase checks the alpha
 * licence before it calls the subclass's isConditionSatisfied. Variable output runs through
 * fillLocalVarsAndValues, which takes the update from getLastReceivedUpdate and lets it add its
 * variables under the plugin's prefix. Properties of type IntentTaskerPropertiesWithUpdate then
 * add theirs from the same raw update. The field names the user picked are stored as a set under
 * config_FieldsToGet and are used to filter the variable list, to build the blurb and to limit
 * which variables are added.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.R;
import com.fenvolia.common8.LastReceivedUpdate;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class IntentTaskerConditionPlugin extends IntentTaskerPlugin {
    public IntentTaskerConditionPlugin(Context context, Intent intent) {
        super(context, intent);
        addNotRestoreSettingsExtra();
    }

    public IntentTaskerConditionPlugin(Context context, String prefKey) {
        super(context, prefKey);
        addNotRestoreSettingsExtra();
    }

    public IntentTaskerConditionPlugin(Context context) {
        super(context);
        addNotRestoreSettingsExtra();
    }

    public IntentTaskerConditionPlugin(Intent intent) {
        super(intent);
        addNotRestoreSettingsExtra();
    }

    /**
     * Writes a boolean true under Tasker's EXTRA_NSR_DEPRECATED key; every constructor except the
     * isRegularIntent one calls it.
     */
    public void addNotRestoreSettingsExtra(){
        putExtra("net.dinglisch.android.tasker.EXTRA_NSR_DEPRECATED", true);
    }

    public boolean isConditionSatisfiedBase() {
        // An alpha plugin without an alpha licence notifies the user and counts as not satisfied,
        // so isConditionSatisfied is not reached for it.
        if (isAlpha() && !isLicensedAlpha()) {
            notifyAlphaNotSubscribed();
            {
                return false;
            }
        }
        return isConditionSatisfied();
    }

    public abstract boolean isConditionSatisfied();

    private Bundle passThroughData;

    @Override
    protected void initFromIntent(Intent intent) {
        super.initFromIntent(intent);
        // Captured on each init from the incoming intent; getPassThroughData returns it and
        // setPassThroughData can replace it.
        passThroughData = TaskerPlugin.Event.retrievePassThroughData(intent);
    }

    public boolean wasRequested() {
        // True when the original intent carries a pass-through message ID, meaning the retrieve
        // call returns anything other than -1.
        return (TaskerPlugin.Event.retrievePassThroughMessageID(originalIntent) != -1);
    }

    public boolean onCalledByBroadcastReceiverQuery(Intent originalIntent) {
        return false;
    }

    /**
     * Unlike the other constructors, this one doesn't add the not-restore-settings extra.
     */
    public IntentTaskerConditionPlugin(Context context, Intent intent, boolean isRegularIntent) {
        super(context, intent, isRegularIntent);
    }

    private ArrayList<TaskerVariableClass> taskerVariables;

    protected boolean isTaskerEvent() {
        return false;
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> varsAndValues) {
        super.fillLocalVarsAndValues(varsAndValues);
        // With the default null from getLastReceivedUpdate, only the base class's variables are
        // added and the properties are not consulted.
        LastReceivedUpdate update = getLastReceivedUpdate();
        if (update == null)
            return;
        // The raw update is fetched once here and shared by the update's own variables and the
        // properties' variables.
        Object lastUpdate = getUpdateFromLastReceivedUpdate();
        update.addVariables(varsAndValues, getVarNamePrefix(), lastUpdate);
        IntentTaskerProperties taskerProperties = getProperties();
        if (taskerProperties == null)
            return;
        Class<?> classOfProperties = taskerProperties.getClass();
        // Only properties that subclass IntentTaskerPropertiesWithUpdate receive the raw update;
        // other property classes add nothing here.
        if (IntentTaskerPropertiesWithUpdate.class.isAssignableFrom(classOfProperties)) {
            ((IntentTaskerPropertiesWithUpdate) taskerProperties).fillLocalVarsAndValues(varsAndValues, lastUpdate);
        }
    }

    protected LastReceivedUpdate getLastReceivedUpdate() {
        return null;
    }

    @Override
    public ArrayList<String> getFieldsToGet() {
        return getTaskerValueArrayList(R.string.config_FieldsToGet);
    }

    @Override
    public void setFieldsToGet(ArrayList<String> fieldsToGet) {
        setTaskerValue(R.string.config_FieldsToGet, fieldsToGet);
    }

    @Override
    public ArrayList<TaskerVariableClass> getTaskerVariables() {
        // Built on the first call and cached for the object's life, so a later change to the last
        // received update doesn't refresh the list.
        if (taskerVariables == null)
            taskerVariables = BroadcastReceiverQuery.getTaskerVariableClasses(context, getVarNamePrefix(), getUpdateFromLastReceivedUpdate(), true);
        return taskerVariables;
    }

    public Object getUpdateFromLastReceivedUpdate() {
        LastReceivedUpdate lastUpdate = getLastReceivedUpdate();
        return lastUpdate != null ? lastUpdate.getUpdate() : null;
    }

    @Override
    public ArrayList<TaskerVariableClass> getSelectedTaskerVariables() {
        ArrayList<TaskerVariableClass> selected = new ArrayList<TaskerVariableClass>();
        ArrayList<TaskerVariableClass> variables = getTaskerVariables();
        for (TaskerVariableClass variable : variables) {
            // getFieldsToGet is read again for each variable; a variable is kept when its name is
            // among the stored field names.
            if (getFieldsToGet().contains(variable.getName()))
                selected.add(variable);
        }
        return selected;
    }

    @Override
    public String getFieldsToGetEntry() {
        ArrayList<TaskerVariableClass> variables = getSelectedTaskerVariables();
        StringBuilder builder = new StringBuilder();
        for (TaskerVariableClass variable : variables) {
            // Labels are joined with no separator: the labels "Title" and "Text" give "TitleText".
            builder.append(variable.getLabel());
        }
        return builder.toString();
    }

    @Override
    protected ArrayList<String> getOnlyAddTheseTaskerVariables() {
        ArrayList<String> fieldsToGet = getFieldsToGet();
        // An empty stored selection is returned as null, not as an empty list.
        return fieldsToGet.size() == 0 ? null : fieldsToGet;
    }

    @Override
    protected void appendToStringBlurb(StringBuilder blurb) {
        super.appendToStringBlurb(blurb);
        appendIfNotNull(blurb, "Fields To Get", getFieldsToGetEntry());
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        // Registers the fields key as a set-valued key alongside the base class's keys.
        addSetKey(R.string.config_FieldsToGet);
    }

    public Bundle getPassThroughData() {
        return passThroughData;
    }

    public void setPassThroughData(Bundle passThroughData) {
        this.passThroughData = passThroughData;
    }

    public boolean isMultiSelectOptionMatch(int key, String entryValue) {
        return isMultiSelectOptionMatch(getTaskerValueArrayList(key), entryValue);
    }

    public boolean isMultiSelectOptionMatch(ArrayList<String> choices, String entryValue) {
        // A null entry matches anything; otherwise it must appear in choices, and null choices
        // match nothing. With choices [a, b], "b" matches, "c" doesn't, and null does.
        if (entryValue == null) {
            return true;
        } else if (choices != null) {
            return choices.contains(entryValue);
        }
        return false;
    }

    protected abstract boolean isEvent();
}
