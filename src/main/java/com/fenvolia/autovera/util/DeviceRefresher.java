/*
 * Downloads a Vera's status data, rewrites the local device, device-state and category records for
 * it, and hands the resulting list to a callback. refresh fetches the data asynchronously, then,
 * under a class-wide lock, lets a subclass rebuild records through getRefreshedDevices. Subclasses
 * reuse updateDevices, which filters entries with shouldUpdateDevice and uses
 * shouldDeleteDeviceBeforeInserting to decide whether the old row is removed first. The callback
 * receives either the list or null, posted through UIHandler.
 */
package com.fenvolia.autovera.util;

import android.content.Context;

import com.fenvolia.autovera.category.Categories;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.DeviceStateDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.device.Devices;
import com.fenvolia.autovera.devicestate.DeviceState;
import com.fenvolia.autovera.info.GetterInvoke;
import com.fenvolia.autovera.info.GetterLuSdata;
import com.fenvolia.autovera.invoke.Invoke;
import com.fenvolia.autovera.json.lusdata.DevicesEntry;
import com.fenvolia.autovera.json.lusdata.LuSdata;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Action2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceRefresher {

	/**
	 * Static, so refreshes from every instance and subclass take turns rewriting the databases.
	 */
	private static Object lock = new Object();

	protected Context context;

	public Vera getVera() {
		return vera;
	}

	public void setVera(Vera vera) {
		this.vera = vera;
	}

	private Vera vera;

	public DeviceRefresher(Context context, Vera vera) {
		this.context = context;
		this.vera = vera;
	}

	/**
	 * The callback gets null when no user is set or the status data comes back null; otherwise it
	 * gets the subclass's list. Cached devices are read before getRefreshedDevices so their stored
	 * properties can be copied onto the rebuilt rows.
	 */
	public void refresh(final Action<ArrayList<DeviceBase>> callback) {
		if (UtilAutoVera.isUserSet(context)) {
			new GetterLuSdata(vera, context).get(false, new Action2<LuSdata, JSONObject>() {

				@Override
				public void run(final LuSdata luSdata, JSONObject luSdataJson) {
					synchronized (lock) {
						ArrayList<DeviceBase> devicesResult = null;
						if (luSdata != null) {
							devicesResult = new ArrayList<DeviceBase>();
							String veraId = vera.getId();
							DeviceDB deviceDB = DeviceDB.getHelper(context);
							Devices devicesCache = deviceDB.selectForVera(veraId);
							DeviceStateDB deviceStateDB = DeviceStateDB.getHelper(context);
							Devices insertedDevices = new Devices();
							final ArrayList<DeviceBase> devicesFinal = getRefreshedDevices(veraId, deviceDB, devicesCache, deviceStateDB, devicesResult, insertedDevices, luSdata,
									luSdataJson);

							// The list goes through UIHandler here, and doCallbackIfNotNull posts
							// once more before calling back.
							new UIHandler().post(new Runnable() {

								@Override
								public void run() {
									doCallbackIfNotNull(devicesFinal, callback);

								}
							});
							return;
						} else {
							doCallbackIfNotNull(null, callback);
						}

					}
				}

			});
		} else {
			doCallbackIfNotNull(null, callback);
		}
	}

	/**
	 * Only the callback is checked for null; a null list is still delivered and marks a skipped or
	 * failed refresh.
	 */
	private void doCallbackIfNotNull(final ArrayList<DeviceBase> devices, final Action<ArrayList<DeviceBase>> callback) {
		new UIHandler().post(new Runnable() {

			@Override
			public void run() {
				if (callback != null) {
					callback.run(devices);
				}
			}
		});
	}

	/**
	 * Scans for the first entry whose "id" equals the given one and returns null if none does; an
	 * entry without an integer "id" throws, which ends updateDevices through its catch.
	 */
	private static JSONObject getDeviceById(JSONArray jDevices, int id) throws JSONException {
		for (int i = 0; i < jDevices.length(); i++) {
			JSONObject jDevice = jDevices.getJSONObject(i);
			int dID = jDevice.getInt("id");
			boolean isDevice = dID == id;
			if (isDevice) {
				return jDevice;
			}
		}
		return null;
	}

	/**
	 * Builds a Device per accepted entry, merging in cached properties keyed by device number,
	 * then writes it and appends it to both devices and insertedDevices. A JSONException is logged
	 * and stops the loop, so entries already handled stay written and later ones are skipped.
	 */
	protected void updateDevices(Context context, Vera vera, LuSdata luSdata, JSONObject luSdataJson, ArrayList<DeviceBase> devices, DeviceDB deviceDB, DeviceStateDB deviceStateDB, String veraId, Devices devicesCache, Devices insertedDevices) {
		JSONArray jDevices;
		try {
			jDevices = luSdataJson.getJSONArray("devices");

			List<DevicesEntry> entries = luSdata.getDevices();

			for (DevicesEntry entry : entries) {
				if (!shouldUpdateDevice(entry)) {
					continue;
				}
				String deviceID = entry.getId().toString();
				String category = Integer.toString(entry.getCategory());

				Device device = new Device(context);
				device.setCategory(category);
				device.setNumber(deviceID);
				device.setName(entry.getName());
				device.setVeraId(veraId);
				device.setRoomId(entry.getRoom().toString());

				Device cacheDevice = devicesCache.get(device.getNumber());
				device.setCachedProperties(cacheDevice);

				JSONObject jDevice = getDeviceById(jDevices, entry.getId());
				if (jDevice != null) {
					// Old state rows are cleared first so keys the Vera no longer reports don't
					// linger; each top-level key becomes one row, with nested objects or arrays
					// stored as their JSON text.
					deviceStateDB.deleteForDevice(deviceID);
					for (Iterator<String> iter = jDevice.keys(); iter.hasNext();) {
						String key = iter.next();
						Object value = jDevice.get(key);
						String valueString = value.toString();
						DeviceState deviceState = new DeviceState(context, deviceID, key, valueString);
						deviceStateDB.insert(deviceState);
					}
				}

				// A lookup runs when the Vera reports "0" and the merged category is empty, or
				// when the reported category isn't registered; e.g. "0" with an empty cached
				// category calls GetterInvoke synchronously, still inside the lock, and a null
				// result leaves the category as it was.
				boolean newDevice = category.equals("0") && isCategoryEmpty(device.getCategory());
				boolean allreadyHasCategory = Categories.categoryExists(context, category);
				if (newDevice || !allreadyHasCategory) {

					Invoke invoke = new GetterInvoke(vera, deviceID, context).getSync();
					if (invoke != null) {
						String newCategory = Categories.addCategory(context, device, invoke);
						device.setCategory(newCategory);
					}

				}
				insertedDevices.add(device);

				if (shouldDeleteDeviceBeforeInserting()) {
					deviceDB.delete(cacheDevice);
				}
				deviceDB.insert(device);
				devices.add(device);
			}
			// Runs only when the loop completes; a JSONException skips it.
			Categories.resetCategories();

		} catch (JSONException e) {
			UtilAutoVera.insertLogURL(context, "Error refreshDevices JSONException: " + e.getMessage());
		}
	}

	private boolean isCategoryEmpty(String key) {
		return UtilAutoVera.isCategoryEmpty(key);
	}

	protected void checkCategoriesForOverlordAchievement(Devices devices) {
		UtilAutoVera.checkCategoriesForOverlordAchievement(context, devices);
	}

	/**
	 * Receives an empty list to fill; what it returns is what the callback gets.
	 */
	protected abstract ArrayList<DeviceBase> getRefreshedDevices(String veraId, DeviceDB deviceDB, Devices devicesCache, DeviceStateDB deviceStateDB, ArrayList<DeviceBase> devices,
			Devices insertedDevices, LuSdata luSdata, JSONObject luSdataJson);

	protected abstract boolean shouldUpdateDevice(DevicesEntry entry);

	protected abstract boolean shouldDeleteDeviceBeforeInserting();
}
