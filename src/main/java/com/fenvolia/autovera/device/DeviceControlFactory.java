/*
 * Gives the list adapter a new DeviceControl for each device row it needs, passing through the
 * activity, the device and the adapter.
 */
package com.fenvolia.autovera.device;

import android.app.Activity;

import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class DeviceControlFactory implements ArrayListAdapterControlFactory<DeviceControl, Device, Devices>{

	@Override
	public DeviceControl create(Activity context, Device item,
			IArrayListAdapter<Devices, Device> adapter) {

		return new DeviceControl(context, item, adapter);
	}

}
