/*
 * Base for requests sent under the fixed id "lu_action": each subclass names its action through
 * getAction, and fillVariables puts that name under the "action" key.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

import java.util.HashMap;

public abstract class DeviceAction extends DeviceService
{
	public DeviceAction(Context context) 
	{
		super(context);
	}

	@Override
    protected void fillVariables(HashMap<String, String> variables) 
    {
		// Overrides in these files call super first, so this entry is kept.
		variables.put("action", getAction());
    }

	@Override
    public String getId()
    {
	    return "lu_action";
    }

	protected abstract String getAction();
}
