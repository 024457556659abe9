/*
 * Holds DeviceState rows as a serializable ArrayList.
 */
package com.fenvolia.autovera.devicestate;

import android.content.Context;

import com.fenvolia.autovera.db.DeviceStateDB;

import java.util.ArrayList;
import java.util.List;

public class DeviceStates extends ArrayList<DeviceState> {
	private static final long serialVersionUID = 6487065849420620924L;

	public DeviceStates(List<DeviceState> states) {
		super(states);
	}

	public DeviceStates() {
		super();
	}

	/**
	 * Each call reads every row through the DeviceStateDB helper for the given context and returns
	 * the list it builds.
	 */
	public static DeviceStates getAll(Context context) {
		return DeviceStateDB.getHelper(context).selectAll();
	}

}
