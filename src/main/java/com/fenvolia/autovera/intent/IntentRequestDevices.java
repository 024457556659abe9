/*
 * Implements the Tasker action that reports information about Vera devices. It plugs
 * device-specific lookups, the variable object and extra state variables into the shared request
 * flow of IntentRequestDevicesBase. The base filters the devices, and this class adds each
 * device's category and its stored state values, numbered by position. The service statuses of the
 * selected device each become a boolean setting key, and those switched on appear in the blurb.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.activity.ActivityConfigRequestDevices;
import com.fenvolia.autovera.category.Categories;
import com.fenvolia.autovera.category.Service;
import com.fenvolia.autovera.category.ServiceStatus;
import com.fenvolia.autovera.category.ServiceStatusReturnField;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.DeviceStateDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.device.DeviceControl;
import com.fenvolia.autovera.device.DeviceVars;
import com.fenvolia.autovera.device.Devices;
import com.fenvolia.autovera.devicestate.DeviceState;
import com.fenvolia.autovera.devicestate.DeviceStates;
import com.fenvolia.autovera.service.ServiceRequestDevices;
import com.fenvolia.autovera.util.LastStatusUpdate;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Action2;
import com.fenvolia.common.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Devices fills both the device-list and adapter-list type parameters, and Device fills both the
 * device and adapter-item parameters.
 */
public class IntentRequestDevices extends IntentRequestDevicesBase<DeviceVars, Devices, Device, Devices, Device, DeviceControl> implements IIntentWithVera {

	public IntentRequestDevices(Context context, Intent intent) {
		super(context, intent);
	}

	public IntentRequestDevices(Context context) {
		super(context);
	}

	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigRequestDevices.class;
	}

	@Override
	protected int getAchievementResId() {
		// The base unlocks this achievement when exactly one device passes the filter.
		return R.string.achievement_device_info;
	}

	@Override
	protected int getAchievementMultipleResId() {
		// The base unlocks this achievement instead when two or more devices pass the filter.
		return R.string.achievement_multiple_device_info;
	}

	@Override
	public Class<?> getLongRunningServiceClass() {
		return ServiceRequestDevices.class;
	}

	@Override
	protected Devices getAllDevices() {
		return Devices.getAll(context);
	}

	@Override
	protected Devices getEmptyDevices() {
		return new Devices();
	}

    @Override
    public Device getDeviceFromDbSpecific(String number) {
        // Looks the device up by number alone, while getDeviceFromNumber below also takes the Vera
        // id.
        return DeviceDB.getHelper(context).select(number);
    }

    @Override
    protected String getDeviceType() {
        return "Device";
    }

    @Override
	public Class<DeviceVars> getVarsObjectClass() {
		return DeviceVars.class;
	}

	@Override
	public void fillVarsObject(DeviceVars object, Devices devices) {
		// Holds one category per device, in the same order as the base's name and number arrays,
		// so index n in each array belongs to the same device. An empty device list gives an empty
		// array.
		ArrayList<String> categories = new ArrayList<String>();
		for(Device device :devices){
			categories.add(device.getCategory());
		}
		object.setCategories(categories.toArray(new String[categories.size()]));
	}

    @Override
    protected void fillManualVarsAndValues(HashMap<String, String> values, Devices devicesWithFilter) {
        super.fillManualVarsAndValues(values, devicesWithFilter);
        // The index is 1-based. The state "status" of the second device becomes "avstatus2".
        int i=1;
        for (Device device : devicesWithFilter) {
            // Makes one database query per filtered device.
            DeviceStates states = DeviceStateDB.getHelper(context).selectForDevice(device.getNumber());
            for(DeviceState state:states) {
                String varName = state.getName();
                String varValue = state.getValue();
                // If one device has two states with the same name, the later one overwrites the
                // earlier one in the map.
                setVar(values, i, varName, varValue);
            }
            // The index advances even for a device with no states, so the suffix always matches
            // the device's position in the list.
            i++;
        }
        // i is greater than 1 only when at least one device was processed.
        if (i > 1) {
            LastStatusUpdate lastStatusUpdate = LastStatusUpdate.getLastStatusUpdate(context);
            // The null check covers the case where no status update has been recorded. The
            // achievement unlocks only when the last update was less than 1000 ms ago.
            if (lastStatusUpdate != null &&
                    lastStatusUpdate.wasLessThanMilissecondsAgo(1000))
                UtilAchievements.unlockAchievement(context, R.string.achievement_what_goes_around_comes_around_part_2);
        }
    }

    @Override
	public DeviceVars getEmptyVarsObject() {
		return new DeviceVars();
	}

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        doForCategories(new Action<ServiceStatus>(){
            @Override
            public void run(ServiceStatus serviceStatus) {
                addBooleanKey(serviceStatus.getId());
            }
        });
    }

    @Override
    protected HashMap<String, String> getBlurbKeyValues() {
        // Extends the base map of room and refresh entries. Status names are added only when their
        // stored value is true, keyed by display name.
        final HashMap<String, String> blurbKeyValues = super.getBlurbKeyValues();
        doForCategories(new Action<ServiceStatus>(){
            @Override
            public void run(ServiceStatus serviceStatus) {
                String name = serviceStatus.getName();
                Boolean value = getTaskerValue(serviceStatus.getId(),false);
                if (value) blurbKeyValues.put(name, Boolean.toString(value));
            }
        });
        return blurbKeyValues;
    }

    /**
     * Calls generateForDevice with a service filter that accepts every service. Only the
     * service-status callback is supplied, the other callbacks are null, and the isCurrentService
     * flag is dropped.
     */
    public void doForCategories(final Action<ServiceStatus> actionForServiceStatus) {
        Device device = getSelectedDevice();
        Categories.generateForDevice(context, device, new CollectionUtils.IFunc<Service, Boolean>() {
            @Override
            public Boolean run(Service service) {
                return true;
            }
        }, null, null, new Action2<ServiceStatus, Boolean>() {
            @Override
            public void run(ServiceStatus value, Boolean isCurrentService) {
                actionForServiceStatus.run(value);
            }
        }, null);
    }

    /**
     * Mirrors doForCategories, but the only callback supplied is the one for return fields, so the
     * caller's action sees each ServiceStatusReturnField.
     */
    public void doForReturnFields(final Action<ServiceStatusReturnField> actionForServiceStatusReturnField) {
        Device device = getSelectedDevice();
        Categories.generateForDevice(context, device, new CollectionUtils.IFunc<Service, Boolean>() {
            @Override
            public Boolean run(Service service) {
                return true;
            }
        }, null, null, null, new Action2<ServiceStatusReturnField, Boolean>() {
            @Override
            public void run(ServiceStatusReturnField value, Boolean isCurrentService) {
                actionForServiceStatusReturnField.run(value);
            }
        });
    }

    @Override
    protected Devices selectForVera() {
        // Restricts the query to the id returned by getVera(). The base then filters these devices
        // further in getDevicesWithFilter.
        return DeviceDB.getHelper(context).selectForVera(getVera());
    }

    @Override
    protected Devices getNewDevices() {
        return new Devices();
    }

    @Override
    protected Device getNewDevice() {
        return new Device(context);
    }

    @Override
    protected Device getDeviceFromNumber(String veraId, String deviceNr) {
        // Resolves the device by both Vera id and device number.
        return Device.getDeviceFromNumber(context, veraId,deviceNr);
    }

    @Override
    public Device setDeviceFeaturesFromTaskerIntent(Device device) {
        // When the base finds a device from the intent, its category is copied onto the passed
        // device. The base result is returned unchanged, including null.
        Device deviceFromIntent = super.setDeviceFeaturesFromTaskerIntent(device);
        if(deviceFromIntent!=null)
            device.setCategory(deviceFromIntent.getCategory());
        return deviceFromIntent;
    }
}
