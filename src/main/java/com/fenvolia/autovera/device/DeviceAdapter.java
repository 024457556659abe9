/*
 * List adapter for a Devices collection in a ListView, using the given factory to build a
 * DeviceControl for each device it shows.
 */
package com.fenvolia.autovera.device;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class DeviceAdapter extends ArrayListAdapter<Devices, Device, DeviceControl> {
	
	public DeviceAdapter(Activity c,
			Devices list,
			ArrayListAdapterControlFactory<DeviceControl, Device, Devices> controlFactory, ListView listView) {
		super(c, list, controlFactory, listView);
	}		

}
