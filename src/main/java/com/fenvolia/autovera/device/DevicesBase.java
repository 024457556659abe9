/*
 * Generic ArrayList of devices that can also look a device up by its number.
 */
package com.fenvolia.autovera.device;

import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.util.ArrayList;
import java.util.List;

public class DevicesBase<TDevices extends ArrayList<TDevice>, TDevice extends DeviceBase<TDevices, TDevice, TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> extends ArrayList<TDevice> {
	
	private static final long serialVersionUID = 6486065849420620924L;	
	
	public DevicesBase(List<TDevice> devices) {		
		super.addAll(devices);
	}
	
	public DevicesBase() {
	}

	/**
	 * Linear scan returning the first device whose number equals the id, or null when the id is
	 * null or nothing matches; a device with a null number never matches.
	 */
	public TDevice get(String theDeviceId) {
		if (theDeviceId==null)
			return null;
		for (TDevice deviceSmall : this) {
			if (theDeviceId.equals(deviceSmall.getNumber()))
				return deviceSmall;
		}
		
		return null;
	}

}
