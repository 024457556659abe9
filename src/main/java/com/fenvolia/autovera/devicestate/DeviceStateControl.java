/*
 * Binds a DeviceState to a list row through the shared array-list adapter control, inflating the
 * control_scene layout; populateControl leaves the row unchanged.
 */
package com.fenvolia.autovera.devicestate;

import android.app.Activity;

import com.fenvolia.autovera.R;
import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;

public class DeviceStateControl extends ArrayListAdapterControl<DeviceState, DeviceStates, DeviceStateControl>{

	public DeviceStateControl(Activity context, DeviceState state, IArrayListAdapter<DeviceStates, DeviceState> adapter) {
		super(context, state, adapter);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.control_scene;
	}
	
	@Override
	public void populateControl(DeviceState state) {
	}

}
