/*
 * Base of every request here: toString builds a query fragment from the service id, if there is
 * one, followed by "&key=value" for each variable. getVariables passes a fresh map to
 * fillVariables, so subclasses only add entries. If encoding fails, the error goes to
 * UtilAutoVera.notifyException and toString returns null.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

import com.fenvolia.autovera.util.UtilAutoVera;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public abstract class DeviceService 
{
	protected Context context;
	
	public DeviceService(final Context context) 
	{
		this.context = context;
	}
	
	public boolean doOnLite()
	{
		return false;
	}

	@Override
	public String toString() 
	{
		String url = null;
		try
		{
			StringBuilder output = new StringBuilder();

			String serviceId = getServiceId();
			if (serviceId != null)
			{
				output.append(String.format("%s", serviceId));
			}
			
			HashMap<String, String> deviceVariables = getVariables();			
			if(deviceVariables.size()>0)
			{
				// The HashMap decides the order of the pairs. Example: service id "S" and
				// {action=On} give "S&action=On"; values are URL-encoded but keys are not.
				for (String key : deviceVariables.keySet()) {
					String value = deviceVariables.get(key);
					output.append(String.format("&%s=%s", key, URLEncoder.encode(value,"utf-8")));
				}
			}
			url = output.toString();			
		}
		catch (UnsupportedEncodingException e) 
		{
			UtilAutoVera.notifyException(context,e);
		}
		return url;
	}

	protected HashMap<String, String> getVariables() 
	{
		HashMap<String, String> variables=new HashMap<String, String>();
		fillVariables(variables);
		return variables;
	}

	protected abstract void fillVariables(HashMap<String, String> variables);

	public abstract String getDescription();
	
	protected abstract String getServiceId();

	public abstract String getId();
}
