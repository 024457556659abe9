/*
 * Renames a scene by reusing the device rename and changing only the id, which is also the key for
 * the number.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

public class DeviceActionRenameScene extends DeviceActionRenameDevice 
{

	public DeviceActionRenameScene(Context context, String deviceNumber, String newName) 
	{
		super(context, deviceNumber, newName);
	}

	@Override
	public String getId() 
	{
		return "scene";
	}

}
