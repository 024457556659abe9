package com.fenvolia.autovera.devicestate;

import android.content.Context;

import com.fenvolia.autovera.db.INameItem;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.util.UUID;

/**
 * One state of a device: the name is the lu_sdata key (e.g. "status"), the value its text. A new
 * state gets a generated row id, since DeviceStateDB does not write one itself.
 */
public class DeviceState extends ArrayListAdapterItem<DeviceStates, DeviceState, DeviceStateControl> implements INameItem {

	private String id;
	private String deviceId;
	private String value;

	public DeviceState(Context context) {
	}

	public DeviceState(Context context, String deviceId, String name, String value) {
		this.id = UUID.randomUUID().toString();
		this.deviceId = deviceId;
		setName(name);
		this.value = value;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The row id, returned by getId() and stored by DeviceStateDB.
	 */
	@Override
	public Object getAdapterItemId() {
		return id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
