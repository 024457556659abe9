/*
 * Moves a window covering by sending the given string itself as the action, under a fixed service
 * id. getDescription maps "Up", "Down" and "Stop" to a verb and appends " window shade"; for
 * example, "Down" gives "lowering window shade".
 */
package com.fenvolia.autovera.action;

import android.content.Context;

import java.util.HashMap;

public class DeviceActionWindowCovering extends DeviceAction 
{

	private String actionDescription;

	public DeviceActionWindowCovering(Context context, String actionDescription)
	{
		super(context);
		this.actionDescription = actionDescription;
	}
	
	@Override
	public String getDescription() 
	{
		String description = null;
		if (actionDescription.equals("Up"))
			description = "raising";
		else if (actionDescription.equals("Down"))
			description = "lowering";
		else if (actionDescription.equals("Stop"))
			description = "stopping";
		description += " window shade";
		return description;
	}
	
	@Override
    protected void fillVariables(HashMap<String, String> variables) 
    {
		// Adds nothing beyond the inherited "action" entry.
		super.fillVariables(variables);
    }
	
	@Override
	protected String getServiceId()
	{
		return "urn:upnp-org:serviceId:WindowCovering1";
	}
	
	@Override
	protected String getAction() 
	{
		return actionDescription;
	}
}
