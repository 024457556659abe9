/*
 * Fetches which devices have status updates registered for this phone and returns them as a list
 * of StatusUpdateStatus. getStatusUpdateStatuses asks the controller's AutoVera device for its
 * "AutoVeraDeviceId" variable and parses the JSON array it returns. It keeps the "statuses" ids of
 * each entry whose "name" equals the phone name from UtilAutoVera.getName. The callback, when
 * non-null, gets the list in every path. The list is empty when there is no AutoVera device, when
 * the reply is null, empty or "OK", or when no entry matches.
 */
package com.fenvolia.autovera.util;

import android.content.Context;

import com.fenvolia.autovera.action.DeviceServiceAutoVeraGetVariable;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.action.Action;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusUpdateStatuses extends ArrayList<StatusUpdateStatus> {

	private static final long serialVersionUID = 7093448283473859188L;

	public static void getStatusUpdateStatuses(
			final Context context,final Vera vera,final Action<StatusUpdateStatuses> callback) {
		final Device deviceAutoVera = vera.getAutoVeraDevice();
		final StatusUpdateStatuses statuses = new StatusUpdateStatuses();
		if(deviceAutoVera!=null){
		deviceAutoVera.doService(new DeviceServiceAutoVeraGetVariable(context,
				"AutoVeraDeviceId"), new Action<String>() {
			@Override
			public void run(String resultStatusUpdates) {
				String myDeviceName = UtilAutoVera.getName(context);
				// Example: with phone name "Phone", a reply
				// [{"name":"Phone","statuses":[{"id":"12"}]},{"name":"Tablet","statuses":[{"id":"7"}]}]
				// yields one status with id "12".
				if (resultStatusUpdates != null
						&& !resultStatusUpdates.equals("")) {
					try {
						if (!"OK".equals(resultStatusUpdates)) {
							JSONArray jsonStatusUpdates = new JSONArray(
									resultStatusUpdates);
							for (int i = 0; i < jsonStatusUpdates.length(); i++) {
								JSONObject jsonStatusUpdateForDevice = jsonStatusUpdates
										.getJSONObject(i);
								String deviceName = jsonStatusUpdateForDevice
										.getString("name");
								// Several entries with the same name all add their ids, so the
								// list can hold duplicates; an entry lacking "name" throws
								// JSONException and ends the parse.
								if (deviceName.equals(myDeviceName)) {
									if (jsonStatusUpdateForDevice.has("statuses")) {
										JSONArray statusesForDeviceJson = jsonStatusUpdateForDevice
												.getJSONArray("statuses");
										for (int e = 0; e < statusesForDeviceJson
												.length(); e++) {
											JSONObject jsonStatusUpdate = statusesForDeviceJson
													.getJSONObject(e);
											StatusUpdateStatus status = new StatusUpdateStatus(
													jsonStatusUpdate
															.getString("id"));
											statuses.add(status);
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						UtilAutoVera.showToastLong(context,
								"Couldn't refresh status updates: "
										+ e.toString());
						UtilAutoVera.insertLogInfoUpdate(context,
								"Couldn't look up StatusUpdates value: "
										+ e.toString());
					}
				}

				if (callback != null)
					callback.run(statuses);

			}
		});
		}else{
			if (callback != null)
				callback.run(statuses);
		}
	}
}
