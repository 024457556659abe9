/*
 * Configures and runs a plugin action that calls one service action on one or more Vera devices.
 * The service, the action and every argument are stored as string keys, and the base class decides
 * which devices are targeted. Firing runs on a new thread. It collects the stored argument values
 * into name/value pairs, builds a manual device action, and calls each selected device
 * synchronously. The callback reports success when any call returned a result without "ERROR". The
 * blurb adds the service, the action and readable argument values.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.action.DeviceAction;
import com.fenvolia.autovera.action.DeviceActionManual;
import com.fenvolia.autovera.activity.ActivityConfigControlDevice;
import com.fenvolia.autovera.category.Categories;
import com.fenvolia.autovera.category.Service;
import com.fenvolia.autovera.category.ServiceAction;
import com.fenvolia.autovera.category.ServiceActionArgument;
import com.fenvolia.autovera.category.ServiceActionArguments;
import com.fenvolia.autovera.category.ServiceActions;
import com.fenvolia.autovera.category.Services;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.device.DeviceControl;
import com.fenvolia.autovera.device.Devices;
import com.fenvolia.autovera.util.LastStatusUpdate;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Action2;
import com.fenvolia.common.action.Func2;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.ArrayList;
import java.util.HashMap;

public class IntentControlDevice extends IntentControlDeviceBase<Devices, Device, Devices, Device, DeviceControl> implements IIntentWithVera {
	boolean found = false;

	public IntentControlDevice(Context c, Intent intent) {
		super(c, intent);
		// Computes the blurb from the values present at construction.
		setExtraStringBlurb();
	}
	
	public IntentControlDevice(Context c) {
		super(c);
		setExtraStringBlurb();
	}

	@Override
	protected void addKeysToList() {
		super.addKeysToList();
		addStringKey(R.string.config_ControlDeviceService);
		addStringKey(R.string.config_ControlDeviceAction);
		// Registers a key for every argument system name known to the categories, not only the
		// chosen action's arguments, so any argument value can be stored and read back.
		for (String argumentSystemName : Categories.getAllArgumentSystemNames(context)) {
			addStringKey(argumentSystemName);
		}
	}

	/**
	 * Runs the given action once for each argument of the configured service action and ignores
	 * the generator's Boolean. Failures go to notifyException instead of being thrown, so the
	 * blurb can still be built.
	 */
	public void doForArguments(final Action<ServiceActionArgument> actionForArguments) {
		try {
			ServiceActionArguments.generateForServiceActionArguments(context, getControlDeviceService(), getControlDeviceAction(), new Action2<ServiceActionArgument, Boolean>() {
				@Override
				public void run(ServiceActionArgument serviceActionArgument, Boolean arg2) {
					actionForArguments.run(serviceActionArgument);
				}
			}, null, null);
		} catch (Exception e) {
			UtilAutoVera.notifyException(context, e);
		}
	}

	@Override
	protected String getDeviceType() {
		return "Device";
	}

	@Override
	protected HashMap<String, String> getBlurbKeyValues() {
		final HashMap<String, String> map = new HashMap<>();
		// These entries may hold null names when the service or action is not configured.
		map.put("Service", getControlDeviceServiceName());
		map.put("Action", getControlDeviceServiceActionName());
		doForArguments(new Action<ServiceActionArgument>() {
			@Override
			public void run(ServiceActionArgument serviceActionArgument) {
				String rawValue = getTaskerValue(serviceActionArgument.getSystemName());
				// Only arguments with a stored value appear, keyed by display name with a readable
				// value instead of the raw system name.
				if (rawValue != null) {
					String value = serviceActionArgument.getNiceValue(context,rawValue);
					map.put(serviceActionArgument.getName(), value);
				}
			}
		});
		return map;
	}

	private Service getService() {
		String service = getControlDeviceService();
		// Returns null when no service is configured, so no lookup is made with a null name.
		return service != null ? Services.getService(context, service) : null;
	}

	private String getControlDeviceServiceName() {
		Service service = getService();
		return service != null ? service.getName() : null;
	}

	private ServiceAction getServiceAction() {
		String action = getControlDeviceAction();
		// The action is looked up within the resolved service, which may itself be null.
		return action != null ? ServiceActions.getAction(context, getService(), action) : null;
	}

	private String getControlDeviceServiceActionName() {
		ServiceAction serviceAction = getServiceAction();
		return serviceAction != null ? serviceAction.getName() : null;
	}

	public String getControlDeviceService() {
		String service = getTaskerValue(R.string.config_ControlDeviceService);
		return service;
	}

	public void setControlDeviceService(String value) {
		setTaskerValue(R.string.config_ControlDeviceService, value);
	}

	public String getControlDeviceAction() {
		String action = getTaskerValue(R.string.config_ControlDeviceAction);
		return action;
	}

	public void setControlDeviceAction(String value) {
		setTaskerValue(R.string.config_ControlDeviceAction, value);
	}

	@Override
	public Device getDeviceFromDbSpecific(String device) {
		return DeviceDB.getHelper(context).select(device);
	}

	@Override
	public void fire(final Action<ActionFireResult> callback) {
		// The device calls are synchronous, so they run off the caller's thread, and the callback
		// is invoked from this worker thread.
		Thread fireThread = new Thread() {
			@Override
			public void run() {
				try {
					// The generator receives three callbacks: one per argument that appends its
					// stored value, a factory that starts an empty pair list, and a finisher that
					// sends the filled list to the devices.
					ServiceActionArguments.generateForServiceActionArguments(context, getControlDeviceService(), getControlDeviceAction(), new Action2<ServiceActionArgument, ArrayList<Pair<String, String>>>() {
						@Override
						public void run(ServiceActionArgument serviceActionArgument, ArrayList<Pair<String, String>> pairs) {
							String value = getTaskerValue(serviceActionArgument.getSystemName());
							// Arguments with no stored value are left out instead of being sent
							// empty.
							if (value != null) {
								pairs.add(new Pair<String, String>(serviceActionArgument.getSystemName(), value));
							}
						}
					}, new Func2<ServiceAction, ArrayList<Pair<String, String>>>() {
						@Override
						public ArrayList<Pair<String, String>> call(ServiceAction action) throws Exception {
							return new ArrayList<Pair<String, String>>();
						}
					}, new Action2<ServiceAction, ArrayList<Pair<String, String>>>() {
						@Override
						public void run(ServiceAction serviceAction, ArrayList<Pair<String, String>> pairs) {
							// The action description plus " of" names the manual action; for
							// example, a description "Turn on" gives "Turn on of".
							String name = String.format("%s of", serviceAction.getDescription());
							DeviceAction deviceAction = new DeviceActionManual(context, getControlDeviceService(), getControlDeviceAction(), name, pairs);
							int resultCount = 0;
							// The selected list can hold a null entry from the database-by-id
							// path, so each entry is checked.
							for (Device device : getSelectedDevices()) {
								if (device != null) {
									String result = device.doServiceSync(deviceAction);
									// A call counts as a success when it returns a non-null result
									// without "ERROR"; for example, results "OK", null and "ERROR:
									// x" give resultCount 1.
									if (result != null && !result.contains("ERROR"))
										resultCount++;

									// The analytics label is the service name and action name
									// joined by " - ", tracked under the device's category.
									String action = getService().getName()
											+ " - " + getServiceAction().getName();
									Analytics.trackEvent(context,
											"DeviceAction",
											device.getCategory(), action);

									// Every result is logged, failures and null included.
									UtilAutoVera.insertLogChangeStatus(context,
											result);
								}
							}
							// Achievements follow only when at least one call succeeded: exactly
							// one unlocks the single-device achievement, more unlock the multiple
							// one, and resultCount is passed for the cumulative one.
							if (resultCount > 0) {
								if (resultCount == 1)
									UtilAchievements.unlockAchievement(context, R.string.achievement_device_action);
								else
									UtilAchievements.unlockAchievement(context, R.string.achievement_multiple_device_action);
								UtilAchievements.unlockAchievement(context, R.string.achievement_cant_get_enough, resultCount);

								LastStatusUpdate lastStatusUpdate = LastStatusUpdate.getLastStatusUpdate(context);
								// Unlocks an extra achievement when the last status update arrived
								// less than a second ago.
								if (lastStatusUpdate != null && lastStatusUpdate.wasLessThanMilissecondsAgo(1000)) {
									UtilAchievements.unlockAchievement(context, R.string.achievement_what_goes_around_comes_around);
								}
							}

							// Reports success once the loop ends if at least one device call succeeded.
							callback.run(new ActionFireResult(resultCount > 0));
						}
					});
				} catch (Exception e) {
					// When an exception is thrown, it is reported and the callback still runs with
					// false, so the caller gets an answer on this path as well.
					UtilAutoVera.notifyException(context, e);
					callback.run(new ActionFireResult(false));
				}
			}
		};
		fireThread.start();
	}

	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigControlDevice.class;
	}

	@Override
	protected Devices getAllDevices() {
		return Devices.getAll(context);
	}

	@Override
	protected Devices selectForVera() {
		// Limits candidates to the Vera returned by getVera, which is the stored one or the
		// favourite.
		return DeviceDB.getHelper(context).selectForVera(getVera());
	}

	@Override
	public Device setDeviceFeaturesFromTaskerIntent(Device deviceToChange) {
		// Super copies number, name and room; the category is added here.
		// deviceToChange must be non-null when a device resolves.
		Device intendedDevice = super.setDeviceFeaturesFromTaskerIntent(deviceToChange);
		if (intendedDevice != null) {
			deviceToChange.setCategory(intendedDevice.getCategory());
		}
		return intendedDevice;
	}

	@Override
	protected Device getDeviceFromNumber(String veraId, String deviceNumber) {
		// Lookup by number is scoped to the given Vera id.
		return Device.getDeviceFromNumber(context, veraId, deviceNumber);
	}

	@Override
	protected Devices getNewDevices() {
		return new Devices();
	}

	@Override
	protected Device getNewDevice() {
		return new Device(context);
	}
}
