/*
 * Holds one Devices list behind a getter and setter; the list stays null until set.
 */
package com.fenvolia.autovera.ui7;

public class Locator {
	private Devices Devices;

	public Locator() {

	}

	public Devices getDevices() {
		return Devices;
	}

	public void setDevices(Devices devices) {
		Devices = devices;
	}
	

}
