/*
 * Implements the Tasker action that changes settings. It can mark the configured Vera as the
 * favourite, and it can switch status updates on or off for every selected device. Vera and device
 * selection come from IntentControlDeviceBase, and this class adds a boolean favourite key and a
 * string key for the status-update choice. fire applies the favourite first, then the per-device
 * setting, and always reports success.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.activity.ActivityConfigSettings;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.device.DeviceControl;
import com.fenvolia.autovera.device.Devices;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.HashMap;

public class IntentSettings extends IntentControlDeviceBase<Devices, Device, Devices, Device, DeviceControl> implements IIntentWithVera {

	public IntentSettings(Context context) {
		super(context);
	}

	public IntentSettings(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected void addKeysToList() {
		super.addKeysToList();

		addBooleanKey(R.string.config_SetAsFavouriteVera);
		// Stored as a string and read through getBooleanSetting. When that read returns null, the
		// device is left unchanged in fire.
		addStringKey(R.string.config_EnableDisableStatusUpdates);
	}

	@Override
	protected String getDeviceType() {
		return "Device";
	}

	public Boolean getSetAsFavouriteVera() {
		// An unset flag reads as false.
		Boolean setAsFavourite = getTaskerValue(R.string.config_SetAsFavouriteVera,false);
		return setAsFavourite;
	}

	public void setSetAsFavouriteVera(Boolean setAsFavourite) {
		// setAsFavourite must not be null, because unboxing it would throw.
		setTaskerValue(R.string.config_SetAsFavouriteVera, setAsFavourite.booleanValue());
	}


	@Override
	protected HashMap<String, String> getBlurbKeyValues() {
		HashMap<String, String> values = new HashMap<String, String>();

		// The entry appears only when the flag is true and a Vera is set. It shows the name of the
		// Vera from getVeraDevice.
		if (getSetAsFavouriteVera() && getVera() != null) {
			Vera vera = getVeraDevice();
			values.put(
					"Set As Favourite Vera", vera.getName());
		}

		String statusUpdates = getSelectedBooleanSetting(R.string.config_EnableDisableStatusUpdates);
		// Always added to the blurb, even when the selection value is null.
		values.put("Status Updates",statusUpdates);

		return values;
	}

    @Override
    public Device getDeviceFromDbSpecific(String number) {
        return DeviceDB.getHelper(context).select(number);
    }

    @Override
	public ActionFireResult fire() {
		// Both conditions must hold before the Vera is marked as the favourite.
		if (getSetAsFavouriteVera() && getVera() != null) {
			Vera vera = getVeraDevice();
			vera.setFavourite();
			UtilAchievements.unlockAchievement(context, R.string.achievement_dynamic_favourite);
		}
		
		// Null entries in the selection are skipped.
		for (Device device: getSelectedDevices()){
			if (device != null) {
				// Read separately for each device, because the call takes that device's current
				// isStatusUpdates value.
				Boolean enableDisableStatusUpdates = getBooleanSetting(R.string.config_EnableDisableStatusUpdates, device.isStatusUpdates());
				if (enableDisableStatusUpdates != null) {
					device.setStatusUpdates(enableDisableStatusUpdates,null,null);
					// Unlocked once for every device whose setting is applied, not once per fire.
					UtilAchievements.unlockAchievement(context, R.string.achievement_dynamic_status_updates);
				}
			}
		}

		// Success is reported even when nothing changed.
		return new ActionFireResult(true);
	}

	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigSettings.class;
	}

	@Override
	protected Devices getAllDevices() {
		return Devices.getAll(context);
	}

	@Override
	protected Devices selectForVera() {
		return DeviceDB.getHelper(context).selectForVera(getVera());
	}

	@Override
	protected Devices getNewDevices() {
		return new Devices();
	}

	@Override
	protected Device getDeviceFromNumber(String veraId, String deviceNr) {
		return Device.getDeviceFromNumber(context, veraId,deviceNr);
	}

	@Override
	protected Device getNewDevice() {
		return new Device(context);
	}
}
