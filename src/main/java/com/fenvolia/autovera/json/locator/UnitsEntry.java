package com.fenvolia.autovera.json.locator;

/**
 * One unit of the UI5 locator reply. Field names are the JSON keys.
 */
public class UnitsEntry {

	private String serialNumber;
	private String name;
	private String active_server;
	private String ipAddress;

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getName() {
		return name;
	}

	public String getActive_server() {
		return active_server;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}
