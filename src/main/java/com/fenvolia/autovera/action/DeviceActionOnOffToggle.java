/*
 * Turns a device on, turns it off or toggles it, as chosen by the string passed to the
 * constructor. Toggling uses its own service id and action and sends no target value; on and off
 * send "newTargetValue" set to "1" or "0".
 */
package com.fenvolia.autovera.action;

import android.content.Context;

import java.util.HashMap;

public class DeviceActionOnOffToggle extends DeviceAction
{
	private boolean isOn;
	private boolean isToggle;
	private boolean isOff;

	public boolean isOn()
	{
		return isOn;
	}

	public void setOn(boolean isOn)
	{
		this.isOn = isOn;
	}

	public boolean isOff()
	{
		return isOff;
	}

	public void setOff(boolean isOff)
	{
		this.isOff = isOff;
	}

	public boolean isToggle()
	{
		return isToggle;
	}

	public void setToggle(boolean isToggle)
	{
		this.isToggle = isToggle;
	}

	/**
	 * The flags exclude each other: "1" sets isOn, "0" sets isOff, "2" sets isToggle, and any
	 * other value, null included, leaves all three false.
	 */
	public DeviceActionOnOffToggle(Context context, String isOn)
	{
		super(context);
		setOn("1".equals(isOn));
		setOff("0".equals(isOn));
		setToggle("2".equals(isOn));
	}

	@Override
	public String getDescription()
	{
		return isOn() ? "turning on" : (isOff() ? "turning off" : (isToggle() ? "toggling" : "unknown"));
	}

	@Override
	protected void fillVariables(HashMap<String, String> variables)
	{
		super.fillVariables(variables);
		// With every flag false this still sends "0", the same as off.
		if (!isToggle())
			variables.put("newTargetValue", isOn() ? "1" : "0");
	}

	@Override
	protected String getServiceId()
	{
		return isToggle() ? "urn:micasaverde-com:serviceId:HaDevice1" : "urn:upnp-org:serviceId:SwitchPower1";

	}

	@Override
	protected String getAction()
	{
		return isToggle() ? "ToggleState" : "SetTarget";
	}
}
