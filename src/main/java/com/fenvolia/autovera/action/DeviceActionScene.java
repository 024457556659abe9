/*
 * Runs a scene through a fixed gateway service id with the action "RunScene". The name is used
 * only in getDescription; fillVariables is inherited, so only the "action" entry is sent.
 */
package com.fenvolia.autovera.action;

import android.content.Context;

public class DeviceActionScene extends DeviceAction {

	private String name;

	public DeviceActionScene(Context context, String name) {
		super(context);
		this.name = name;
	}

	@Override
	protected String getServiceId() {
		return "urn:micasaverde-com:serviceId:HomeAutomationGateway1";
	}

	@Override
	public String getDescription()
	{
		return "Enabling Scene " + getName();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	protected String getAction() {
		return "RunScene";
	}
}
