/*
 * Concrete device list for the app's Device type; getAll reads every stored device from DeviceDB.
 */
package com.fenvolia.autovera.device;

import android.content.Context;

import com.fenvolia.autovera.db.DeviceDB;

import java.util.List;

public class Devices extends DevicesBase<Devices, Device, Devices, Device, DeviceControl> {
	
	private static final long serialVersionUID = 6486065849420620924L;	
	
	public Devices(List<Device> devices) {		
		super(devices);
	}
	
	public Devices() {
	}

	public static Devices getAll(Context c) {		
		return DeviceDB.getHelper(c).selectAll();
	}

}
