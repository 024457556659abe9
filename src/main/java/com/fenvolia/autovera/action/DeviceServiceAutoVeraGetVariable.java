/*
 * Reads one variable from a fixed service id with the request id "lu_variableget"; fillVariables
 * sends only "Variable" set to the stored name. The class does not derive from DeviceAction, so no
 * "action" entry is sent, and doOnLite returns true.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

import java.util.HashMap;

public class DeviceServiceAutoVeraGetVariable extends DeviceServiceGetVariable 
{
    public static final String SERVICE_AUTOVERA = "urn:exampledev:serviceId:AutoVera1";
	private String variableName;

	public String getVariableName() {
		return variableName;
	}
	
	@Override
	public boolean doOnLite() {
		return true;
	}
	
	
	@Override
    protected String getServiceId() {
	    return SERVICE_AUTOVERA;
    }

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}
	public DeviceServiceAutoVeraGetVariable(Context context, String variableName) 
	{
		super(context);
		this.variableName=variableName;
	}
	
	@Override
	public String getDescription()
	{
		return "Getting AutoVera Variable";
	}
	
	@Override
    protected void fillVariables(HashMap<String, String> variables) 
    {
		variables.put("Variable", getVariableName());
    }

	
}
