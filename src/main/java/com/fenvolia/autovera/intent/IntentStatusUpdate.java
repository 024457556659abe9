/*
 * Serves as a Tasker condition that is met when the most recent status update from a Vera
 * controller matches a configured device, service, variable and optional old and new values.
 * Settings are Tasker values keyed by the string resources registered in addKeysToList; each
 * getter reads one key and each setter writes one. The blurb shown to the user prefers manually
 * typed device, service and variable names over ids picked from the databases.
 * isConditionSatisfied compares the stored LastStatusUpdate with this configuration, and on a
 * match unlocks achievements and logs an analytics event. fillLocalVarsAndValues exposes that same
 * update's fields as local variables.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.activity.ActivityConfigStatusUpdate;
import com.fenvolia.autovera.category.Service;
import com.fenvolia.autovera.category.Services;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.util.LastStatusUpdate;
import com.fenvolia.autovera.util.StatusUpdate;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

public class IntentStatusUpdate extends IntentTaskerConditionPlugin
		implements IIntentWithVera {
	/**
	 * Caches the readable name built by getServiceIdEntry; it stays null until a service id is
	 * stored, and once set nothing here clears it.
	 */
	String serviceName = null;

	private String variableName = null;

	public IntentStatusUpdate(Context context) {
		super(context);
	}

	public IntentStatusUpdate(Context context, Intent i) {
		super(context, i);
	}

	@Override
	public void setExtraStringBlurb() {
		// The labels and values collected here are handed to the base class as the plugin's
		// summary text.
		StringBuilder blurb = new StringBuilder();

		appendIfNotNull(blurb, "Vera", getVeraName());
		// A device name wins over a device number, and only when neither is set is the name looked
		// up from the device picked in the database, which gives an empty string when that device
		// is not found.
		if (getDeviceName() != null) {
			appendIfNotNull(blurb, "Manual " + getDeviceType() + " Name",
					getDeviceName());
		} else if (getDeviceNumber() != null) {
			appendIfNotNull(blurb, "Manual " + getDeviceType() + " Number",
					getDeviceNumber());
		} else {
			appendIfNotNull(blurb, getDeviceType(),
					getDeviceNameFromDb());
		}
		
		if(getService() != null){
			appendIfNotNull(blurb, "Manual Service Name",
					getService());
		}
		else{
			appendIfNotNull(blurb, "Service",
					getServiceIdEntry());	
		}
		
		if(getVariable() != null){
			appendIfNotNull(blurb, "Manual Variable Name",
					getVariable());
		}
		else{
			appendIfNotNull(blurb, "Variable",
					getVariableIdEntry());	
		}
		// getExactVariable falls back to false when the key is unset, so booleanValue has a value
		// to read.
		appendIfNotNull(blurb, "Exact Variable", getExactVariable().booleanValue());
		appendIfNotNull(blurb, "Old Value", getOldValue());
		appendIfNotNull(blurb, "New Value", getNewValue());

		super.setExtraStringBlurb(blurb.toString());
	}

	public String getServiceId() {
		String value = getTaskerValue(R.string.config_ServiceId);
		return value;
	}

	public void setServiceId(String value) {
		setTaskerValue(R.string.config_ServiceId, value);
	}
	
	/**
	 * Resolves the stored service id to a readable name through Services, falling back to the raw
	 * id when no service matches, and returns null while no id is stored.
	 */
	public String getServiceIdEntry() {
		String id = getServiceId();
		if(serviceName == null && id != null){
			Service service = Services.getService(context, id);
			serviceName = service != null ? service.getName() : id;
		}
		return serviceName;
	}

	public String getVariableId() {
		String value = getTaskerValue(R.string.config_VariableId);
		return value;
	}

	public void setVariableId(String value) {
		setTaskerValue(R.string.config_VariableId, value);
	}
	
	/**
	 * The variable id is used as its own display name; it is cached in the same way as the service
	 * name.
	 */
	public String getVariableIdEntry() {
		String id = getVariableId();
		if(variableName == null && id != null){
			variableName = id;		
		}
		return variableName;
	}
	
	public boolean hasManualService(){
		return getService() != null;
	}
	
	public boolean hasManualsVariable(){
		return getVariable() != null;
	}

	@Override
	protected void addKeysToList() {
		super.addKeysToList();
		addStringKey(R.string.config_DeviceName);
		addStringKey(R.string.config_DeviceId);
		addStringKey(R.string.config_Device);
		addStringKey(R.string.config_Vera);
		addStringKey(R.string.config_Service);
		addStringKey(R.string.config_Variable);
		addStringKey(R.string.config_OldValue);
		addStringKey(R.string.config_NewValue);
		addBooleanKey(R.string.config_ExactVariable);
		addStringKey(R.string.config_ServiceId);
		addStringKey(R.string.config_VariableId);
	}

	public Boolean getExactVariable() {
		Boolean value = getTaskerValue(R.string.config_ExactVariable,
				false);
		return value;
	}

	public void setExactVariable(Boolean value) {
		setTaskerValue(R.string.config_ExactVariable, value.booleanValue());
	}

	public String getDeviceNumber() {
		String value = getTaskerValue(R.string.config_DeviceId);
		// getNullIfEmpty makes an empty field count as unset, so hasManualDevice and the blurb
		// ignore a blank device number; the same applies to the device name.
		return getNullIfEmpty(value);
	}

	public void setDeviceNumber(String value) {
		setTaskerValue(R.string.config_DeviceId, value);
	}
	
	public boolean hasManualDevice(){
		return (getDeviceNumber()!=null) || (getDeviceName() != null);
	}

	public String getDevice() {
		String value = getTaskerValue(R.string.config_Device);
		return value;
	}
	
	
	protected String getDeviceNameFromDb() {
		Device device = getDeviceFromDb();
		// getDeviceFromDb caches its result, so the second call does not query the database again.
		return device!=null?getDeviceFromDb().getName():"";
	}

	private Device device;

	/**
	 * Only a found device is cached; when the lookup returns null the field stays null and the
	 * next call queries again.
	 */
	protected Device getDeviceFromDb() {
		if (this.device == null && this.getDevice() != null) {
			this.device = getDeviceFromDbSpecific(this.getDevice());
		}
		return this.device;
	}

	public void setDevice(String value) {
		setTaskerValue(R.string.config_Device, value);
	}

	@Override
	public String getVera() {
		String value = getTaskerValue(R.string.config_Vera);
		return value;
	}
	
	/**
	 * Returns "Unknown" both when no Vera id is stored and when the id has no row in VeraDB.
	 */
	public String getVeraName(){
		String id = getVera();
		if(id != null){
			Vera vera = VeraDB.getHelper(context).select(id);
			if(vera != null){
				return vera.getName();
			}
		}
		return "Unknown";
	}

	public void setVera(String value) {
		setTaskerValue(R.string.config_Vera, value);
	}

	public String getDeviceName() {
		String value = getTaskerValue(R.string.config_DeviceName);
		return getNullIfEmpty(value);
	}

	public void setDeviceName(String value) {
		setTaskerValue(R.string.config_DeviceName, value);
	}
	
	public String getService() {
		String value = getTaskerValue(R.string.config_Service);
		return value;
	}

	public void setService(String value) {
		setTaskerValue(R.string.config_Service, value);
	}

	public String getVariable() {
		String value = getTaskerValue(R.string.config_Variable);
		return value;
	}

	public void setVariable(String value) {
		setTaskerValue(R.string.config_Variable, value);
	}

	public String getOldValue() {
		String value = getTaskerValue(R.string.config_OldValue);
		return value;
	}

	public void setOldValue(String value) {
		setTaskerValue(R.string.config_OldValue, value);
	}

	public String getNewValue() {
		String value = getTaskerValue(R.string.config_NewValue);
		return value;
	}

	public void setNewValue(String value) {
		setTaskerValue(R.string.config_NewValue, value);
	}

	/**
	 * This word builds the blurb labels, for example "Manual Device Name" or "Manual Device
	 * Number".
	 */
	protected String getDeviceType() {
		return "Device";
	}

	/**
	 * Looks the device up by the number stored under config_Device, which getDeviceFromDb passes
	 * in.
	 */
	public Device getDeviceFromDbSpecific(String deviceNumber) {
		return DeviceDB.getHelper(this.context).select(deviceNumber);
	}

	@Override
	protected boolean isEvent() {
		return true;
	}


	@Override
	protected boolean isTaskerEvent() {
		return true;
	}

	@Override
	public boolean isConditionSatisfied() {
		LastStatusUpdate lastStatus = LastStatusUpdate.getLastStatusUpdate(this.context);		
		if (lastStatus != null) {
			boolean matches = lastStatus.isMatch(this);
			if (matches) {
				UtilAchievements.unlockAchievement(context,
						R.string.achievement_actionreaction);
				Device device = lastStatus.getUpdate().getDevice();
				String category = "unknown";
				if(device != null){
					category = device.getCategory();
				}
				Analytics.trackEvent(context, "StatusUpdate",category);
				// The makeover achievement needs both an old and a new value configured, not just
				// one of them.
				if(this.getNewValue() != null && this.getOldValue()!=null){
					UtilAchievements.unlockAchievement(context, R.string.achievement_makeover);
				}
				String serviceId = this.getServiceId();
				String variableId = this.getVariableId();
				String deviceId = this.getDevice();
				// This achievement is for a match made on service and variable ids with no device
				// picked.
				if(deviceId==null && serviceId!=null && variableId!=null){
					UtilAchievements.unlockAchievement(context, R.string.achievement_no_device);	
				}
			}
			return matches;
		}
		return false;
	}

	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigStatusUpdate.class;
	}


	@Override
	public void fillLocalVarsAndValues(HashMap<String, String> outPairs) {
		// Unlike isConditionSatisfied, this does not check for a missing last update, so a stored
		// update must already exist; its fields are passed on together with "av".
		StatusUpdate statusUpdate = LastStatusUpdate.getLastStatusUpdate(context).getUpdate();
		outPairs.putAll(getLocalVarAndValues(context, "av",statusUpdate));
	}
}
