/*
 * Base for action plugins, covering firing, three-way boolean settings and output variables.
 * fireBase checks the alpha licence and then calls fire. The callback form of fire runs the
 * synchronous fire on a new thread, whose default returns null, so subclasses override one of the
 * two. Boolean settings use stored list values: "1" enables, "2" disables and "3" toggles. Output
 * variables come from getLastReceivedUpdate and are filtered by the names stored under
 * config_FieldsToGet.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;
import com.fenvolia.common.action.Action;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class IntentTaskerActionPlugin extends IntentTaskerPlugin {
	
	private ArrayList<TaskerVariableClass> taskerVariables;

	public IntentTaskerActionPlugin(Context context, Intent intent) {
		super(context, intent);
	}

	public IntentTaskerActionPlugin(Context context, Intent intent,
			boolean isRegularIntent) {
		super(context, intent, isRegularIntent);
	}

	public IntentTaskerActionPlugin(Context context, String prefKeyWithIntentUri) {
		super(context, prefKeyWithIntentUri);
	}

	public IntentTaskerActionPlugin(Context context) {
		super(context);
	}

	public IntentTaskerActionPlugin(Intent intent) {
		super(intent);
	}

	/**
	 * Both class getters return null by default, so an action is long-running only when a subclass
	 * overrides one of them.
	 */
	boolean isLongRunning(){
		return (getLongRunningServiceClass()!=null||getLongRunningActivityClass()!=null);
	}
	
	protected Activity getActivityContext(){
		// This cast requires that the plugin was built with an Activity as its context.
		return (Activity)context;
	}
	
	private Action<ActionFireResult> callback;
	protected Action<ActionFireResult> getCallback(){
		return callback;
	}
	
	void setCallback(Action<ActionFireResult> callback){
		this.callback = callback;
	}
	
	protected ActionFireResult getResultLiteVersion(){
		return new ActionFireResult(false, "lite", "Action not ran because you're running the lite version.");
	}
	
	public void fireBase(final Action<ActionFireResult> callback){
		if (isAlpha() && !isLicensedAlpha()){
			notifyAlphaNotSubscribed();
			// In this branch the callback runs on the caller's thread, whereas fire(callback) runs
			// it on a new thread.
			callback.run(getAlphaNotSubbedResult());	
		}
		else
			fire(callback);
	}
	
	public ActionFireResult fireBase(){
		if (isAlpha() && !isLicensedAlpha()){
			notifyAlphaNotSubscribed();
			return getAlphaNotSubbedResult();	
		}
		else
			return fire();
		
	}
	
	private ActionFireResult getAlphaNotSubbedResult(){
		return new ActionFireResult(false, "asub", "Alpha - not subscribed");
	}
	
	public void fire(final Action<ActionFireResult> callback){
		// Each call starts a new thread, and the callback is invoked on that thread, not the
		// caller's.
		new Thread() {
			@Override
			public void run() {
				callback.run(fire());			
			}
		}.start();
	}
	
	//for synchronous execution mode
	public ActionFireResult fire(){
		return null;
	}
	
	public Class<?> getLongRunningServiceClass(){
		return null;
	}
	
	public Class<?> getLongRunningActivityClass(){
		return null;
	}
	
	/**
	 * For example, with "3" and a stored preference of false, the preference becomes true. A null
	 * value or any other string leaves the preference unchanged.
	 */
	protected void changeBooleanSetting(String value, int resIdAppSetting){
		if (value!=null){
			if (value.equals("1"))
			{
				Preferences.setScreenPreference(context, resIdAppSetting, true);
			}
			else if (value.equals("2"))
			{
				Preferences.setScreenPreference(context, resIdAppSetting, false);
			}
			else if (value.equals("3"))
			{
				Preferences.setScreenPreference(context, resIdAppSetting, !Preferences.getScreenPreferenceBoolean(context, resIdAppSetting, false));
			}
		}
	}
	
	/**
	 * Null is returned for a null or unrecognised value, meaning "leave unchanged". For example,
	 * "3" with currentValue true gives false.
	 */
	protected Boolean getBooleanSetting(String value, boolean currentValue){
		if (value!=null){
			if (value.equals("1"))
			{
				return true;
			}
			else if (value.equals("2"))
			{
				return false;
			}
			else if (value.equals("3"))
			{
				return !currentValue;
			}
		}
		return null;
	}
	
	protected Boolean getBooleanSetting(int resIdTaskerConfig, boolean currentValue){
		String value = this.getTaskerValue(resIdTaskerConfig);
		return getBooleanSetting(value, currentValue);
	}
	
	protected String getSelectedBooleanSetting(int resIdTaskerConfig)
	{
		String value = this.getTaskerValue(resIdTaskerConfig);
		// The stored value is mapped to its display text through the parallel values and entries
		// arrays.
		return getEntryFromListValue(R.array.config_unchangedenabledisable_values, R.array.config_unchangedenabledisable_entries, value);
	}
	
	protected void changeBooleanSetting(int resIdTaskerConfig, int resIdAppSetting){
		String value = this.getTaskerValue(resIdTaskerConfig);
		changeBooleanSetting(value, resIdAppSetting);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
	public int isOrderedBroadcastRequired(){
		return -1000;
	}
	
	@Override
	public void fillLocalVarsAndValues(HashMap<String, String> varsAndValues){
		super.fillLocalVarsAndValues(varsAndValues);
		Object update = getLastReceivedUpdate();
		if (update!=null){
			// Variables are added only when an update exists. Properties that also implement
			// IntentTaskerPropertiesWithUpdate may then add their own entries from the same
			// update.
			varsAndValues.putAll(getLocalVarAndValues(context, getVarNamePrefix(), update,getOnlyAddTheseTaskerVariables()));
			IntentTaskerProperties propertiesNoInit = getProperties();
			if (propertiesNoInit!=null&&IntentTaskerPropertiesWithUpdate.class.isAssignableFrom(propertiesNoInit.getClass()))
				((IntentTaskerPropertiesWithUpdate)propertiesNoInit).fillLocalVarsAndValues(varsAndValues, update);
		}
	}
	
	protected Object getLastReceivedUpdate() {
		return null;
	}
	
	@Override
	public ArrayList<String> getFieldsToGet(){
		ArrayList<String> value = this.getTaskerValueArrayList(R.string.config_FieldsToGet);
		return value;
	}
	
	@Override
	public void setFieldsToGet(ArrayList<String> value) {
		this.setTaskerValue(R.string.config_FieldsToGet, value);
	}
	
	@Override
	public ArrayList<TaskerVariableClass> getTaskerVariables() {
		// The list is built once and cached, so later changes to the last update are not picked up
		// by this instance.
		if (taskerVariables==null)
		{
			taskerVariables = BroadcastReceiverQuery.getTaskerVariableClasses(context, getVarNamePrefix(), getLastReceivedUpdate(), true);
		}
		return taskerVariables;
	}
	
	@Override
	public ArrayList<TaskerVariableClass> getSelectedTaskerVariables(){
		ArrayList<TaskerVariableClass> variables = new ArrayList<TaskerVariableClass>();
		for (TaskerVariableClass tClass:getTaskerVariables()){
			// A variable is kept when its name appears in the stored selection from
			// config_FieldsToGet.
			if (getFieldsToGet().contains(tClass.getName())){
				variables.add(tClass);
			}
		}
		return variables;
	}
	
	@Override
	public String getFieldsToGetEntry(){
		StringBuilder sb = new StringBuilder();
		for (TaskerVariableClass tClass: getSelectedTaskerVariables())
		{
			// The labels are joined in iteration order with no separator.
			sb.append(tClass.getLabel());
		}
		return sb.toString();
	}
	
	@Override
	protected ArrayList<String> getOnlyAddTheseTaskerVariables(){
		ArrayList<String> fieldsToGet = getFieldsToGet();
		// An empty selection is passed on as null rather than as an empty list.
		if (fieldsToGet.size()==0)
			fieldsToGet=null;
		return fieldsToGet;
	}
	
	@Override
	protected void appendToStringBlurb(StringBuilder blurb) {
		super.appendToStringBlurb(blurb);
		appendIfNotNull(blurb, "Fields To Get",getFieldsToGetEntry());
	}
	
	@Override
	protected void addKeysToList() {
		super.addKeysToList();
		addSetKey(R.string.config_FieldsToGet);
	}
}
