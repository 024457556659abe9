/*
 * Sends an id and a name to the service fixed by DeviceActionAutoVera, under the keys "Id" and
 * "Name", with the action "SetDeviceId". doOnLite returns true here instead of the DeviceService
 * default of false.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

import java.util.HashMap;

public class DeviceActionSetDeviceId extends DeviceActionAutoVera {

	private String deviceId;
	private String deviceName;

	@Override
	public boolean doOnLite() {
		return true;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String getDescription() {
		return "setting GCM key to " + getDeviceId();
	}

	public DeviceActionSetDeviceId(Context context, String deviceId, String deviceName) {
		super(context);
		setDeviceId(deviceId);
		setDeviceName(deviceName);
	}
	
	@Override
    protected void fillVariables(HashMap<String, String> variables) {
		// The inherited "action" entry goes in first, and "Id" and "Name" are added next to it.
		super.fillVariables(variables);
		variables.put("Id", getDeviceId());
		variables.put("Name", getDeviceName());
    }

	@Override
	protected String getAction() {
		return "SetDeviceId";
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
