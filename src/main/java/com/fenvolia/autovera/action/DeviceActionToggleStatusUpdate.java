/*
 * Asks the service to toggle status updates for one device: the device's number goes under "Id"
 * and the action is "ToggleStatusUpdates". The "Name" value comes from
 * UtilAutoVera.getName(context), not from the device, whose name appears only in the description.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.util.UtilAutoVera;

import java.util.HashMap;

public class DeviceActionToggleStatusUpdate extends DeviceActionAutoVera {
	
	private Device device;

	public DeviceActionToggleStatusUpdate(Context context, Device device) 
	{
		super(context);
		this.device=device;
	}

	/**
	 * Read from the device on each call, so it follows the device's current number.
	 */
	public String getDeviceId() {
		return device.getNumber();
	}

	@Override
	public String getDescription() {
		return "Toggling Status Updates for " + getDeviceName();
	}
	
	@Override
    protected void fillVariables(HashMap<String, String> variables) {
		super.fillVariables(variables);
		variables.put("Id", getDeviceId());
		String name = UtilAutoVera.getName(context);
		variables.put("Name", name);
    }

	@Override
	protected String getAction() {
		return "ToggleStatusUpdates";
	}

	public String getDeviceName() {
		return device.getName();
	}
}
