/*
 * Holds the shared logic for Tasker actions that report a filtered set of devices or scenes as
 * av-prefixed variables. Room filters, given as room id, manual number or name, and the refresh
 * flag are stored as Tasker values next to the device and Vera filters of the parent class.
 * getDevicesWithFilter loads the Vera's items through selectForVera, keeps those accepted by
 * shouldAddDevice, and caches the result. fire can refresh first, and
 * getTaskerVarsFromDevicesFilter turns the cached list into parallel arrays in a subclass variable
 * object. Subclass hooks then add extra variables and the achievement ids.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.RoomDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.device.DeviceVarsBase;
import com.fenvolia.autovera.room.Room;
import com.fenvolia.autovera.util.DeviceRefresher;
import com.fenvolia.autovera.util.DeviceRefresherSpecificDevices;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class IntentRequestDevicesBase<TVarsObject extends DeviceVarsBase, TDevices extends ArrayList<TDevice>, TDevice extends DeviceBase<TDevices, TDevice, TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> extends IntentControlDeviceBase<TDevices, TDevice, TArrayList, TItem, TControl> {

    /**
     * Stays null until the first call to getDevicesWithFilter and is never cleared here. Filter
     * settings changed on the same object after that call do not change the cached list.
     */
    private TDevices devicesWithFilter = null;
    /**
     * Lazily loaded by getRoomObjectFromRoom.
     */
    private Room room;

    public IntentRequestDevicesBase(Context context) {
        super(context);
    }

    public IntentRequestDevicesBase(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();

        // Adds one boolean key for refresh, then three string keys for the room filters: id,
        // manual number and manual name.
        addBooleanKey(R.string.config_Refresh);

        addStringKey(R.string.config_Room);
        addStringKey(R.string.config_RoomNumber);
        addStringKey(R.string.config_RoomName);
    }

    @Override
    protected HashMap<String, String> getBlurbKeyValues() {
        HashMap<String, String> values = new HashMap<String, String>();
        // This value is null when no room id is set or the database has no matching room.
        values.put("Room", getRoomNameFromDb());
        values.put("Room Manual Number", getRoomNumber());
        values.put("Room Manual Name", getRoomName());
        // Refresh appears only when it is true.
        if (getRefresh()) values.put("Refresh", getRefresh().toString());
        return values;
    }

    private Room getRoomObjectFromRoom() {
        // Queries only when a room id is set and nothing is cached. A null result leaves the field
        // null, so the query runs again on the next call.
        if (getRoom() != null && room == null)
            room = RoomDB.getHelper(context).select(getRoom());
        return room;
    }

    private String getRoomNameFromDb() {
        Room room = getRoomObjectFromRoom();
        if (room == null) return null;
        return room.getName();
    }

    @Override
    public void fire(final Action<ActionFireResult> callback) {
        // Without refresh, the callback runs at once. With refresh, it runs only when the
        // refresher calls back. Both paths report success, and the refreshed list is ignored.
        if (getRefresh()) {
            Vera veraDevice = getVeraDevice();
            getRefresher(veraDevice).refresh(new Action<ArrayList<DeviceBase>>() {
                @Override
                public void run(ArrayList<DeviceBase> deviceBases) {
                    callback.run(new ActionFireResult(true));
                }
            });
        } else {
            callback.run(new ActionFireResult(true));
        }

    }

    /** Reloads the filtered devices; IntentRequestScenes reloads its scenes instead. */
    protected DeviceRefresher getRefresher(Vera vera) {
        // Building the refresher computes and caches the filtered list if it does not exist yet.
        return new DeviceRefresherSpecificDevices(context, vera, getDevicesWithFilter());
    }

    public String getRoom() {
        String room = getTaskerValue(R.string.config_Room);
        return room;
    }

    public void setRoom(String room) {
        setTaskerValue(R.string.config_Room, room);
    }

    public String getRoomNumber() {
        String string = getTaskerValue(R.string.config_RoomNumber);
        // Only the manual room number goes through getNullIfEmpty, before it is checked against
        // null in shouldAddDevice.
        return getNullIfEmpty(string);
    }

    public void setRoomNumber(String roomNumber) {
        setTaskerValue(R.string.config_RoomNumber, roomNumber);
    }

    public String getRoomName() {
        String string = getTaskerValue(R.string.config_RoomName);
        return string;
    }

    public void setRoomName(String roomName) {
        setTaskerValue(R.string.config_RoomName, roomName);
    }

    public Boolean getRefresh() {
        // An unset flag reads as false.
        Boolean refresh = getTaskerValue(R.string.config_Refresh, false);
        return refresh;
    }

    public void setRefresh(Boolean refresh) {
        // refresh must not be null, because unboxing it with booleanValue would throw.
        setTaskerValue(R.string.config_Refresh, refresh.booleanValue());
    }

    protected void setVar(HashMap<String, String> results, int i, String name, String value) {
        // The key joins "av", the name and the index. For example, name "status" with index 3
        // gives "avstatus3".
        results.put("av" + name + i, value);
    }

    protected TDevices getDevicesWithFilter() {
        // Filters only on the first call. Later calls return the same list object.
        if (devicesWithFilter == null) {
            TDevices devices = selectForVera();
            TDevices passedDevices = getEmptyDevices();
            for (TDevice device : devices) {
                boolean shouldAddDevice = shouldAddDevice(device);
                if (shouldAddDevice) {
                    passedDevices.add(device);
                }
            }
            devicesWithFilter = passedDevices;
        }

        return devicesWithFilter;
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> varsAndValues) {
        // putAll overwrites any entries already in the map that have the same keys.
        varsAndValues.putAll(getTaskerVarsFromDevicesFilter());
    }

    public HashMap<String, String> getTaskerVarsFromDevicesFilter() {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> number = new ArrayList<String>();
        ArrayList<String> rooms = new ArrayList<String>();
        ArrayList<String> roomnames = new ArrayList<String>();

        TDevices devices = getDevicesWithFilter();

        int achievementId;
        int devicesSize = devices.size();
        // An empty result unlocks nothing. Exactly one device unlocks the single achievement, and
        // more than one unlocks the multiple one. An id of 0 is skipped.
        if (devicesSize > 0) {
            if (devicesSize == 1) {
                achievementId = getAchievementResId();
                if (achievementId != 0) {
                    UtilAchievements.unlockAchievement(context, achievementId);
                }
            } else {
                achievementId = getAchievementMultipleResId();
                if (achievementId != 0) {
                    UtilAchievements.unlockAchievement(context, achievementId);
                }
            }

        }

        // The four lists are filled in device order, so entries with the same index describe the
        // same device.
        for (TDevice device : devices) {
            names.add(device.getName());
            number.add(device.getNumber());
            rooms.add(device.getRoomId());
            roomnames.add(device.getRoomName());
        }

        TVarsObject varsObject = getEmptyVarsObject();

        varsObject.setNames(names.toArray(new String[names.size()]));
        varsObject.setNumber(number.toArray(new String[number.size()]));
        varsObject.setRooms(rooms.toArray(new String[rooms.size()]));
        varsObject.setRoomnames(roomnames.toArray(new String[roomnames.size()]));
        // Subclasses add their own arrays after the four common ones are set.
        fillVarsObject(varsObject, devices);
        // fillManualVarsAndValues then writes into this same map, so its entries can replace keys
        // produced from the variable object.
        HashMap<String, String> varsAndValues = getLocalVarAndValues(context, "av", varsObject);
        fillManualVarsAndValues(varsAndValues, devices);

        return varsAndValues;

    }

    /**
     * 0 means no achievement. Subclasses override this to enable one.
     */
    protected int getAchievementResId() {
        return 0;
    }

    protected int getAchievementMultipleResId() {
        return 0;
    }

    /**
     * Does nothing by default. IntentRequestDevices overrides it to add per-device state
     * variables.
     */
    protected void fillManualVarsAndValues(HashMap<String, String> varsAndValues, TDevices devices) {

    }

    @Override
    protected boolean shouldAddDevice(TDevice device) {
        boolean shouldAdd;
        if (device == null || device.getVera() == null || device.getVera().getId() == null)
            shouldAdd = false;
        else {
            shouldAdd = true;
            if (getRoom() != null) {
                // hasRoom is checked before the room id comparison.
                shouldAdd = shouldAdd && device.hasRoom() && getRoom().equals(device.getRoomId());
            } else if (getRoomNumber() != null) {
                String roomNumber = getRoomNumber();
                // The manual number must equal the device's room id exactly.
                shouldAdd = shouldAdd && (device.getRoomId().equals(roomNumber));
            } else if(getRoomName()!=null){
                String room = getRoomName();
                // Uses String.contains, so this is a case-sensitive substring test. "Kit" matches
                // a room named "Kitchen".
                shouldAdd = shouldAdd && (device.getRoom().getName().contains(room));
            }

            // every remaining filter is evaluated even if an earlier one already failed
            if (getDeviceName() != null) {
                String deviceName = getDeviceName();
                // A match on either the nickname or the name is enough.
                shouldAdd &= (Util.isMessageMatch(context, device.getNickname(), deviceName, "$1ijoiaje1!", false, true, false, null, false) || Util.isMessageMatch(context, device.getName(), deviceName, "$1ijoiaje1!", false, true, false, null, false));
            } else if (getDeviceNumber() != null) {
                String deviceNumber = getDeviceNumber();
                shouldAdd &= (device.getNumber().equals(deviceNumber));
            } else if (getDevice() != null) {
                String deviceNumber = getDevice();
                shouldAdd &= (device.getNumber().equals(deviceNumber));
            }

            if (getVera() != null) {
                String vera = getVera();
                // The device's Vera id must equal the configured Vera exactly.
                shouldAdd &= (device.getVera().getId().equals(vera));
            }
        }
        return shouldAdd;
    }

    /**
     * Called with the filtered list after the four common arrays are set, to add subclass-specific
     * arrays.
     */
    public abstract void fillVarsObject(TVarsObject object, TDevices devices);

    @Override
    protected abstract TDevices getAllDevices();

    /**
     * Supplies the collection that filtered devices are added to.
     */
    protected abstract TDevices getEmptyDevices();

    public abstract Class<TVarsObject> getVarsObjectClass();

    public abstract TVarsObject getEmptyVarsObject();

}
