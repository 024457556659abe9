/*
 * Base for actions with the request id "device"; the rename actions also use this id as the key
 * for the number.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

public abstract class DeviceDataRequestForDevice extends DeviceAction 
{

	public DeviceDataRequestForDevice(Context context) 
	{
		super(context);
	}

	@Override
    public String getId() 
    {
	    return "device";
    }

}
