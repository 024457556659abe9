/*
 * Builds an action from values given at runtime: a service id, an action name, a description and
 * extra name/value pairs. The constructor trims the action name and each pair's name with
 * replaceUnifier. fillVariables then adds the pairs after the inherited "action" entry, so a pair
 * named "action" replaces it. getServiceId and getAction return the stored service and action
 * name.
 */
package com.fenvolia.autovera.action;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceActionManual extends DeviceAction
{
	private String service;
	private String serviceAction;
	private String description;
	private ArrayList<Pair<String, String>> variables;

	public DeviceActionManual(Context context, String service, String serviceAction, String description,
			ArrayList<Pair<String, String>> variables)
	{
		super(context);
		this.service = service;
		this.serviceAction = replaceUnifier(serviceAction);
		this.description = description;

		// Copies into a new list, so a null argument gives no extra variables and later changes to
		// the caller's list are not seen here.
		this.variables = new ArrayList<Pair<String, String>>();
		if (variables != null)
		{
			for (Pair<String, String> variable : variables)
			{
				this.variables.add(new Pair<String, String>(replaceUnifier(variable.first), variable.second));
			}
		}
	}

	// Drops everything from the first "__" onwards
	private String replaceUnifier(String stringToReplace)
	{
		// Example: "SetTarget__2" becomes "SetTarget"; the pattern needs at least one character
		// after "__", so "SetTarget__" is kept as it is.
		if (stringToReplace.contains("__"))
			return stringToReplace.replaceFirst("__.+", "");
		else
			return stringToReplace;
	}

	public String getService()
	{
		return service;
	}

	public void setService(String service)
	{
		this.service = service;
	}

	/**
	 * Unlike the constructor, this setter stores the name without trimming.
	 */
	public void setServiceAction(String serviceAction)
	{
		this.serviceAction = serviceAction;
	}

	public String getServiceAction()
	{
		return serviceAction;
	}

	@Override
	protected void fillVariables(HashMap<String, String> variables)
	{
		super.fillVariables(variables);
		for (Pair<String, String> variable : this.variables)
		{
			variables.put(variable.first, variable.second);
		}
	}

	@Override
	protected String getServiceId()
	{
		return getService();
	}

	@Override
	protected String getAction()
	{
		return getServiceAction();
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}
