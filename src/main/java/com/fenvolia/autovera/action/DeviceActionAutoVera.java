/*
 * Shared base for actions sent to one fixed service id; subclasses supply only the action name,
 * description and variables.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

public abstract class DeviceActionAutoVera extends DeviceAction 
{
	
	public DeviceActionAutoVera(Context context) 
	{
		super(context);
	}

	@Override
	protected String getServiceId() 
	{
		return "urn:exampledev:serviceId:AutoVera1"; 
	}
}
