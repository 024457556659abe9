/*
 * Refreshes only the devices passed to the constructor, leaving rooms, scenes and other devices
 * alone; each matching row is deleted and reinserted, and the callback gets just the refreshed
 * devices.
 */
package com.fenvolia.autovera.util;

import android.content.Context;

import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.DeviceStateDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.device.Devices;
import com.fenvolia.autovera.json.lusdata.DevicesEntry;
import com.fenvolia.autovera.json.lusdata.LuSdata;
import com.fenvolia.autovera.vera.Vera;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeviceRefresherSpecificDevices extends DeviceRefresher {

	private ArrayList<DeviceBase> devicesToRefresh;

	public DeviceRefresherSpecificDevices(Context context, Vera vera, ArrayList devicesToRefresh) {
		super(context, vera);
		this.devicesToRefresh = devicesToRefresh;
	}

	@Override
	protected ArrayList<DeviceBase> getRefreshedDevices(String veraId, DeviceDB deviceDB, Devices devicesCache, DeviceStateDB deviceStateDB, ArrayList<DeviceBase> devices, Devices insertedDevices,
			LuSdata luSdata, JSONObject luSdataJson) {
		Vera vera = getVera();
		updateDevices(context, vera, luSdata, luSdataJson, devices, deviceDB, deviceStateDB, veraId, devicesCache, insertedDevices);

		return devices;
	}

	@Override
	protected boolean shouldUpdateDevice(DevicesEntry entry) {
		// Compares the entry's id as text with each device's getId(), e.g. entry id 12 matches a
		// device whose getId() returns "12"; stops at the first hit.
		for (DeviceBase refreshMe : devicesToRefresh) {
			String deviceID = refreshMe.getId();
			if (entry.getId().toString().equals(deviceID)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean shouldDeleteDeviceBeforeInserting() {
		// The cached row is deleted before insert because, unlike the full refresh, no bulk delete
		// has run.
		return true;
	}

}
