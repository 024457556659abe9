/*
 * A Vera device that adds a category and a DeviceNum query parameter to the shared request logic,
 * and switches its status-update flag by asking the Vera's AutoVera plugin device to run a toggle
 * action. The reply is handled in a Runnable posted through UIHandler. That Runnable updates the
 * flag, saves the device through DeviceDB and reports to the caller's callbacks.
 */
package com.fenvolia.autovera.device;

import android.content.Context;
import android.util.Pair;

import com.fenvolia.autovera.action.DeviceActionToggleStatusUpdate;
import com.fenvolia.autovera.action.DeviceService;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Func;
import com.fenvolia.common.tasker.TaskerVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Device extends DeviceBase<Devices, Device, Devices, Device, DeviceControl> {
	
	
	private String category;

	/**
	 * Keeps the base's serviceId first, then adds DeviceNum; for device number "5" the list ends
	 * as serviceId, then DeviceNum=5.
	 */
	@Override
	protected void fillQueryParameters(DeviceService state, List<Pair<String, String>> queryParameters) {
		super.fillQueryParameters(state, queryParameters);
		queryParameters.add(new Pair<String, String>("DeviceNum", getNumber()));	
	}

	public Device(Context c) {
		super(c);
	}

	private String getVariableUrl(DeviceService state) throws IOException {
		List<Pair<String, String>> queryParameters = new ArrayList<Pair<String, String>>();
		fillQueryParameters(state, queryParameters);
		return UtilAutoVera.getRequestUrl(context, "lu_variableget", getVera(), queryParameters);
	}	
		
	/**
	 * The Vera id is read now, when the Func is built; the database query only runs when the Func
	 * is called.
	 */
	@Override
	protected Func<Devices> getAllDevices() {
		return getAllDevices(context, this.getVera().getId());
	}
	
	private static Func<Devices> getAllDevices(final Context c, final String theVeraId) {
		return new Func<Devices>() {

			@Override
			public Devices call() throws Exception {
				return new Devices(DeviceDB.getHelper(c).selectForVera(theVeraId));
			}
		};
	}	
	
	/**
	 * Returns null without a query when either id is null.
	 */
	public static Device getDeviceFromNumber(Context c, String veraId, String deviceID) {
		if (veraId == null || deviceID == null)
			return null;
		return DeviceDB.getHelper(c).selectForVera(veraId, deviceID);
	}

	/**
	 * Does nothing, and calls neither callback, when the requested value already matches. If the
	 * Vera has no AutoVera plugin device, only a toast is shown. A reply counts as success only if
	 * it is non-null and contains "OK".
	 */
	public void setStatusUpdates(final boolean statusUpdates, final Runnable callbackSuccess, final Action<String> callbackError) {
		if (statusUpdates == this.isStatusUpdates())
			return;
		Device autoDevice = getVera().getAutoVeraDevice();
		if (autoDevice != null) {
			autoDevice.doService(new DeviceActionToggleStatusUpdate(context, this), new Action<String>() {
				@Override
				public void run(final String result) {
					new UIHandler().post(new Runnable() {

						@Override
						public void run() {
							if (result==null||!result.contains("OK")) {
								if (callbackError!=null)
									callbackError.run(result);
								return;
							}
							// The one-argument inherited setter first flips the flag, then the
							// next line writes the requested value, so the stored flag ends equal
							// to statusUpdates before the row is saved.
							Device.this.setStatusUpdates(!Device.this.isStatusUpdates());						
							Device.super.setStatusUpdates(statusUpdates);
							DeviceDB.getHelper(context).update(Device.this);
							if (callbackSuccess!=null)
								callbackSuccess.run();
							UtilAutoVera.insertLogChangeStatusSystem(context, "Changed receiving of status updates to " + Boolean.toString(statusUpdates));
						}
					});
				}
			});
		} else {
			UtilAutoVera.showToastLong(context, "Couldn't find AutoVera plugin on your Vera.\n\nPlease install it and refresh your devices.");
		}
	}
	
	@TaskerVariable(Label = "Device Category")
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Overridden only to expose the flag to Tasker, as the text "true" or "false".
	 */
	@Override
	@TaskerVariable(Label = "Status Updates Enabled")
	public String getStatusUpdates() {
		return super.getStatusUpdates();
	}	
	
	/**
	 * category is carried over along with the base's nickname and flag; a null old device changes
	 * nothing.
	 */
	@Override
	public void setCachedProperties(Device deviceOld) {
		super.setCachedProperties(deviceOld);
		if (deviceOld != null) {
			this.category = deviceOld.category;
		}
	}	


}
