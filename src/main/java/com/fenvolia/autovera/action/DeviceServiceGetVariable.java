/*
 * Base for requests with the id "lu_variableget"; subclasses supply the service id, description
 * and variables.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

public abstract class DeviceServiceGetVariable extends DeviceService 
{

	public DeviceServiceGetVariable(Context context) {
		super(context);
	}

	@Override
    public String getId() 
    {
	    return "lu_variableget";
    }

}
