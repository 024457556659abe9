/*
 * Helper for the DeviceState table, where each row holds one named state value of a device, linked
 * by a deviceid column. Through BaseDeviceDB.addColumns, rows also carry the veraid, roomid and
 * nickname columns, plus foreign keys to Vera and Room. Per-device select and delete filter on
 * deviceid. selectDistinctStateNames lists every state name present across all devices.
 */
package com.fenvolia.autovera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.fenvolia.autovera.devicestate.DeviceState;
import com.fenvolia.autovera.devicestate.DeviceStateControl;
import com.fenvolia.autovera.devicestate.DeviceStates;

import java.util.ArrayList;

public class DeviceStateDB extends BaseDB<DeviceStates, DeviceState, DeviceStateControl> {
    public static final String DICTIONARY_TABLE_NAME = "DeviceState";
    public static final String COLUMN_LAST_UPDATE_JSON = "json";
    private static DeviceStateDB instance;

    /**
     * Lazily creates the single shared instance under the class lock.
     */
    public static synchronized DeviceStateDB getHelper(Context context) {
        if (instance == null)
            instance = new DeviceStateDB(context);

        return instance;
    }

    private DeviceStateDB(Context context) {
        super(context);
    }


    @Override
    protected String getTableName() {
        return DICTIONARY_TABLE_NAME;
    }

    @Override
    protected void fillContentValues(ContentValues cv, DeviceState item) {
        super.fillContentValues(cv, item);
        cv.put(COLUMN_VALUE, item.getValue());
        // Only name, value and deviceid are written here. The veraid, roomid and nickname columns
        // created for this table are not set by this method.
        cv.put(COLUMN_DEVICE_ID, item.getDeviceId());
    }

    @Override
    protected DeviceStates getEmptyItems() {
        return new DeviceStates();
    }

    @Override
    protected DeviceState getEmptyItem() {
        return new DeviceState(context);
    }

    @Override
    protected void fillItem(DeviceState item, Cursor cursor) {
        super.fillItem(item, cursor);
        // The id column goes to the state's own id, unlike the BaseDeviceDB tables, where it
        // becomes the item number.
        item.setId(cursor.getString(cursor.getColumnIndex("id")));
        item.setValue(cursor.getString(cursor.getColumnIndex(COLUMN_VALUE)));
        item.setDeviceId(cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_ID)));
    }

    static protected void addColumns(StringBuilder builder) {
        BaseDeviceDB.addColumns(builder);
        addTextColumn(builder, COLUMN_VALUE);
        addTextColumn(builder, COLUMN_DEVICE_ID);
    }

    static protected void addForeignKeysStatic(StringBuilder builder) {
        BaseDeviceDB.addForeignKeysStatic(builder);
    }


    private static final String COLUMN_VALUE = "value";
    private static final String COLUMN_DEVICE_ID = "deviceid";

    /**
     * Removes every stored state of one device with a single filtered delete and returns what
     * deleteWithFilter reports.
     */
    public int deleteForDevice(String deviceId) {
        return deleteWithFilter(new Pair<>(COLUMN_DEVICE_ID, deviceId));
    }

    public DeviceStates selectForDevice(String deviceId) {
        return selectWithFilter(new Pair<>(COLUMN_DEVICE_ID, deviceId));
    }

    /**
     * Returns distinct values of the name column, taken across all devices rather than per device.
     */
    public ArrayList<String> selectDistinctStateNames() {
        return selectDistinct(COLUMN_NAME);
    }

    @Override
    protected DeviceStates instantiateList() {
        return new DeviceStates();
    }
}
