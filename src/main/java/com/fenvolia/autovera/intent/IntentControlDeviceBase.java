/*
 * Holds the logic shared by plugin actions that target Vera devices or scenes. It stores the Vera,
 * a device (by database id, typed number or typed name) and a match-multiple flag as keys, and
 * turns them into a list of targets. Subclasses supply the type label, database lookups, factories
 * and extra blurb entries. Resolution prefers a typed name, then a typed number, then the stored
 * device. With the multiple flag set, every device of the Vera that passes shouldAddDevice is
 * taken. With no stored Vera, the favourite Vera's id is used and cached.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.service.ServiceLongRunningTaskerActionAutoVera;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.autovera.vera.Veras;
import com.fenvolia.common.Util;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The five type parameters tie a collection and its element type to their adapter list, item and
 * control types, so each subclass gets typed lookups.
 */
public abstract class IntentControlDeviceBase<TDevices
		extends ArrayList<TDevice>, TDevice extends DeviceBase<TDevices, TDevice, TArrayList, TItem, TControl>, TArrayList
		extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> extends IntentTaskerActionPlugin {
	/**
	 * Caches the database lookup by stored device id, filled on the first getDeviceFromDb call
	 * that finds one.
	 */
	private TDevice device;
	private TDevice selectedDevice = null;

	public IntentControlDeviceBase(Context c, Intent intent) {
		super(c, intent);
	}
	
	public IntentControlDeviceBase(Context c) {
		super(c);
	}
	
	protected TDevice getSelectedDevice() {
		// Stays null and is recomputed on each call while the device is not automatic or does not
		// resolve.
		if (selectedDevice == null) {
			String deviceNumber = getDeviceNumber();
			String deviceName = getDeviceName();
			if (UtilAutoVera.isAutomaticDevice(deviceNumber, deviceName)) {
				selectedDevice = getIntendedDevice();
			}
		}
		return selectedDevice;
	}

	@Override
	public void setExtraStringBlurb() {
		StringBuilder builder = new StringBuilder();
		// With no stored Vera, the blurb says "Favorite Vera" instead of the resolved name.
		appendIfNotNull(
				builder,
				"Vera",
				getTaskerValue(R.string.config_Vera) == null ? "Favorite Vera"
						: getVeraName());
		appendIfNotNull(builder, "Match Multiple Names", getMatchMultipleNames());
		// A name takes priority over a number, which takes priority over the stored database
		// device, the same order getIntendedDeviceNumber uses.
		if (getDeviceName() != null) {
			appendIfNotNull(builder, "Manual " + getDeviceType() + " Name", getDeviceName());
		} else if (getDeviceNumber() != null) {
			appendIfNotNull(builder, "Manual " + getDeviceType() + " Number", getDeviceNumber());
		} else {
			appendIfNotNull(builder, getDeviceType(), getDeviceNameFromDb());
		}
		// Subclass entries follow the shared ones, and HashMap iteration order is not defined, so
		// their order in the blurb can vary.
		HashMap<String, String> keyValues = getBlurbKeyValues();
		for (String key : keyValues.keySet()) {
			String value = keyValues.get(key);
			appendIfNotNull(builder, key, value);
		}
		super.setExtraStringBlurb(builder.toString());
	}

	protected abstract String getDeviceType();

	protected abstract HashMap<String, String> getBlurbKeyValues();

	@Override
	protected void addKeysToList() {
		// These are the shared keys; a subclass calls super and then adds its own.
		addStringKey(R.string.config_DeviceName);
		addStringKey(R.string.config_DeviceId);
		addStringKey(R.string.config_Device);
		addStringKey(R.string.config_Vera);
		addBooleanKey(R.string.config_MatchMultipleNames);
	}

	public String getDeviceNumber() {
		String deviceId = getTaskerValue(R.string.config_DeviceId);
		return getNullIfEmpty(deviceId);
	}

	public void setDeviceNumber(String value) {
		setTaskerValue(R.string.config_DeviceId, value);
	}

	public String getDevice() {
		String devices = getTaskerValue(R.string.config_Device);
		return devices;
	}

	protected String getDeviceNameFromDb() {
		TDevice device = getDeviceFromDb();
		return device != null ? getDeviceFromDb().getName() : "";
	}

	protected TDevice getDeviceFromDb() {
		// Only a non-null lookup is cached; a null result is looked up again on the next call.
		if (device == null && getDevice() != null) {
			device = getDeviceFromDbSpecific(getDevice());
		}
		return device;
	}

	public abstract TDevice getDeviceFromDbSpecific(String device);

	public void setDevice(String value) {
		setTaskerValue(R.string.config_Device, value);
	}

	/**
	 * Caches the favourite Vera's id; a stored Vera key always takes precedence over it.
	 */
	String favouriteVeraId = null;

	public String getVera() {
		String veraId = getTaskerValue(R.string.config_Vera);
		if (veraId == null) {
			// When no favourite exists, the cache stays null and the lookup repeats on later
			// calls.
			if (favouriteVeraId == null) {
				Vera vera = Veras.getFavourite(context);
				if (vera != null) {
					favouriteVeraId = vera.getId();
				}
			}
			veraId = favouriteVeraId;
		}
		return veraId;
	}

	public Vera getVeraDevice() {
		String veraId = getVera();
		return veraId != null ? VeraDB.getHelper(context).select(veraId) : null;
	}

	protected boolean shouldAddDevice(TDevice device) {
		// Devices without a Vera or Vera id are rejected before matching, because that id is
		// compared below.
		boolean shouldAdd = device != null
				&& (device.getVera() != null)
				&& (device.getVera().getId() != null);
		if (!shouldAdd) {
			return false;
		}
		// Only one identifier is used, in the order name, number, stored device; a name matches
		// when either the nickname or the name matches.
		if (getDeviceName() != null) {
			String searchName = getDeviceName();
			shouldAdd &= Util.isMessageMatch(context, device.getNickname(),
					searchName, "$1ijoiaje1!", false,
					true, false, null, false)
					|| Util.isMessageMatch(context, device.getName(),
					searchName, "$1ijoiaje1!",
					false, true, false, null, false);
		} else if (getDeviceNumber() != null) {
			shouldAdd &= device.getNumber().equals(getDeviceNumber());
		} else if (getDevice() != null) {
			shouldAdd &= device.getNumber().equals(getDevice());
		}
		// Restricts matches to the chosen Vera; when getVera yields null, this filter is skipped.
		if (getVera() != null) {
			shouldAdd &= device.getVera().getId().equals(getVera());
		}
		return shouldAdd;
	}

	protected abstract TDevices selectForVera();
	protected abstract TDevices getNewDevices();
	protected abstract TDevice getNewDevice();

	public TDevices getSelectedDevices() {
		TDevices devices = getNewDevices();
		// Multiple mode filters every device of the Vera, while single mode yields at most one
		// entry.
		if (getMatchMultipleNames()) {			
			TDevices deviceList = selectForVera();
			for (TDevice device : deviceList) {
				if (shouldAddDevice(device)) {
					devices.add(device);
				}
			}
		} else {
			// Tries the resolved device first, then the database device by stored id, then a new
			// device built from the number, so a device the lookups miss can still be targeted.
			TDevice deviceByNameOrNumber = getIntendedDevice();
			if (deviceByNameOrNumber != null) {
				devices.add(deviceByNameOrNumber);
			} else if (getDevice() != null) {
				devices.add(getDeviceFromDb());
			} else if (getIntendedDeviceNumber() != null) {
				// This fallback device carries only the Vera id and number, plus whatever
				// setDeviceFeaturesFromTaskerIntent copies onto it.
				TDevice deviceToAdd = getNewDevice();
				deviceToAdd.setVeraId(getVera());
				deviceToAdd.setNumber(getIntendedDeviceNumber());
				setDeviceFeaturesFromTaskerIntent(deviceToAdd);
				devices.add(deviceToAdd);
			}
		}
		return devices;
	}

	public TDevice setDeviceFeaturesFromTaskerIntent(TDevice deviceToChange) {
		return setNumberNameAndRoom(deviceToChange);
	}

	public String getVeraName() {
		String veraId = getVera();
		if (veraId != null) {
			Vera veraDb = VeraDB.getHelper(context).select(veraId);
			if (veraDb != null) {
				return veraDb.getName();
			}
		}

		// Returns "Unknown" when the Vera id is missing or not found in the database.
		return "Unknown";

	}

	public void setVera(String value) {
		setTaskerValue(R.string.config_Vera, value);
	}

	public String getDeviceName() {
		String deviceName = getTaskerValue(R.string.config_DeviceName);
		return getNullIfEmpty(deviceName);
	}
	public void setDeviceName(String value) {
		setTaskerValue(R.string.config_DeviceName, value);
	}
	public Boolean getMatchMultipleNames() {
		// Defaults to false when the flag was never stored.
		Boolean result = getTaskerValue(
				R.string.config_MatchMultipleNames, false);
		return result;
	}

	public void setMatchMultipleNames(Boolean value) {
		setTaskerValue(R.string.config_MatchMultipleNames, value);
	}

	public TDevice getIntendedDevice() {
		String deviceNr = getIntendedDeviceNumber();
		if (deviceNr != null) {
			try {
				// Lookup errors are swallowed, so callers see null for both missing and failing
				// devices.
				TDevice device = getDeviceFromNumber(getVera(), deviceNr);
				return device;
			} catch (Exception e) {
				// device could not be resolved; treated as no device
			}
		}
		return null;
	}

	protected String getIntendedDeviceNumber() {
		// With a name, the number comes from matching that name against the Vera's devices;
		// otherwise the typed number, then the stored device id, is used. For example, no name,
		// number 12 and device 5 give 12.
		return getDeviceName() == null ? getDeviceNumber() != null ? getDeviceNumber() : getDevice()
				: getDeviceNrFromName();
	}

	protected String getDeviceNrFromName() {
		String searchName = getDeviceName();
		try {
			TDevices devicesForVera = selectForVera();
			for (TDevice device : devicesForVera) {
				// Returns the first device whose name, or failing that whose nickname, matches, so
				// list order decides among several matches.
				boolean found = isNameMatch(searchName, device.getName());
				if (!found) {
					found = isNameMatch(searchName, device.getNickname());
				}
				if (found) {
					return device.getNumber();
				}
			}
		} catch (Exception e) {
			// lookup failed; treated as no match
		}
		return null;
	}

	protected abstract TDevice getDeviceFromNumber(String veraId,
												   String deviceNumber);

	public boolean isNameMatch(String searchName, String name) {
		// Passes true as the final flag where shouldAddDevice passes false, so single-device
		// lookup and multiple matching can judge a name differently.
		return Util.isMessageMatch(context, name, searchName,
				"$1ijoiaje1!", false, true, false, null,
				true);
	}

	protected abstract TDevices getAllDevices();

	public TDevice setNumberNameAndRoom(TDevice deviceToSet) {
		// Copies the number, name and room only when the intended device resolves, and returns it
		// so overrides can copy more fields.
		TDevice device = getIntendedDevice();
		if (device != null) {
			deviceToSet.setNumber(device.getNumber());
			deviceToSet.setName(device.getName());
			deviceToSet.setRoomId(device.getRoomId());
		}
		return device;
	}

	@Override
	public Class<?> getLongRunningServiceClass() {
		return ServiceLongRunningTaskerActionAutoVera.class;
	}
}
