/*
 * An ArrayList of Device; getDevice scans it in order and returns the first entry whose PK_Device
 * equals the given serial, or null.
 */
package com.fenvolia.autovera.ui7;

import java.util.ArrayList;

public class Devices extends ArrayList<Device>{
	private static final long serialVersionUID = 3826497946300012633L;

	public Devices(){
		
	}
	
	public Device getDevice(String deviceSerial){
		for (Device device : this) {
			if(device.getPK_Device().equals(deviceSerial))
				return device;	
		}
		return null;
	}
}
