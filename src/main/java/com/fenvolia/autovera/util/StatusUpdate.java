/*
 * Holds one reported state change for a device on a controller: the controller, the device number,
 * the service and variable that changed, and the old and new values. The getters marked
 * @TaskerVariable publish these values under their labels. That includes the device name and
 * nickname, which come from the Device that getDevice resolves. getDevice looks the device up once
 * from the context, getVeraID and getDeviceID, and caches it. toString renders every value on its
 * own labeled line for display or logging.
 */
package com.fenvolia.autovera.util;

import android.content.Context;

import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.tasker.TaskerVariable;

public class StatusUpdate {
	/**
	 * Filled lazily by getDevice and not cleared by setDeviceID or setVera, so set both before the
	 * first lookup.
	 */
	private Device device;
	private String service;
	private String variable;
	private Vera vera;

	@TaskerVariable(Label = "Device ID")
	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	private String oldStatus;
	private String newStatus;

	@TaskerVariable(Label = "Old Status")
	public String getOldStatus() {
		return oldStatus;
	}

	private String deviceID;

	public StatusUpdate(Context context,Vera vera, String deviceID, String service,
			String variable, String oldStatus, String newStatus) {
		super();
		this.context = context;
		this.deviceID = deviceID;
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
		this.service = service;
		this.variable = variable;
		this.vera=vera;
	}

	public void setOldStatus(String oldStatus) {
		this.oldStatus = oldStatus;
	}

	@TaskerVariable(Label = "New Status")
	public String getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(String newStatus) {
		this.newStatus = newStatus;
	}

	private Context context;

	/**
	 * A null lookup result is not cached, so later calls retry the lookup until one returns a
	 * device.
	 */
	public Device getDevice() {
		if (device == null)
			device = Device.getDeviceFromNumber(context, getVeraID(),
					getDeviceID());
		return device;
	}

	@TaskerVariable(Label = "Device Name")
	public String getDeviceName() {
		return getDevice() != null ? getDevice().getName() : null;
	}

	@TaskerVariable(Label = "Device Nickname")
	public String getDeviceNickname() {
		return getDevice() != null ? getDevice().getNickname() : null;
	}

	@Override
	public String toString() {
		return String
				.format("Vera: %s\nDevice: %s\nDevice Number: %s\nService: %s\nVariable: %s\nOld Value: %s\nNew Value: %s",
						getVeraName(), getDeviceName(), getDeviceID(),
						getService(), getVariable(), getOldStatus(),
						getNewStatus());
	}

	private String getVeraName() {

		return getVera() != null ? getVera().getName() : "unknown";
	}

	private Vera getVera() {
		return vera;
	}
	public void setVera(Vera vera) {
		this.vera = vera;
	}
	/**
	 * With no controller this yields "unknown", and getDevice still passes that on to the device
	 * lookup.
	 */
	public String getVeraID() {
		return getVera() != null ? getVera().getId() : "unknown";
	}

	@TaskerVariable(Label = "Service ID")
	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	@TaskerVariable(Label = "Changed Variable")
	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

}
