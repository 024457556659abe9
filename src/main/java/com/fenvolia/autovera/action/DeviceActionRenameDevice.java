/*
 * Renames a device with the action "rename", sending its number under the key returned by getId
 * and the new name under "name". getServiceId returns null, so DeviceService.toString leaves the
 * service id out.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

import java.util.HashMap;

public class DeviceActionRenameDevice extends DeviceDataRequestForDevice 
{
	private String deviceNumber;
	private String newName;

	public DeviceActionRenameDevice(Context context, String deviceNumber, String newName) 
	{
		super(context);
		this.deviceNumber=deviceNumber;
		this.newName=newName;
	}

	@Override
    protected void fillVariables(HashMap<String, String> variables) 
    {
		super.fillVariables(variables);  
		// Keyed by getId, so a subclass that changes the id, as DeviceActionRenameScene does,
		// changes this key too.
		variables.put(getId(), deviceNumber);
		// Sent as typed: DeviceService.toString encodes the value.
		variables.put("name", newName);
    }

	@Override
	protected String getAction() 
	{
		return "rename";
	}

	@Override
    protected String getServiceId() 
    {
	    return null;
    }
	
	@Override
	public String getDescription() 
	{
		return "renaming" ;
	}
}
