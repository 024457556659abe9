/*
 * Helper for the Device table, which adds category and status-update columns to the Vera item
 * columns. A device is identified by the pair of device number and Vera id, and single-device
 * lookup, delete and update all filter on both. selectForVeraNonHidden filters a Vera's devices in
 * memory against the hidden-category check in Categories.
 */
package com.fenvolia.autovera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.fenvolia.autovera.category.Categories;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.device.DeviceControl;
import com.fenvolia.autovera.device.Devices;
import com.fenvolia.autovera.vera.Vera;

public class DeviceDB extends BaseDeviceDB<Devices, Device, DeviceControl> {
    public static final String DICTIONARY_TABLE_NAME = "Device";
    public static final String COLUMN_STATUS_UPDATES = "statusupdates";
    private static DeviceDB instance;

    /**
     * Creates one shared instance on the first call, under the class lock. Contexts passed on
     * later calls are ignored.
     */
    public static synchronized DeviceDB getHelper(Context context) {
        if (instance == null) {
            instance = new DeviceDB(context);
        }
        return instance;
    }

    private DeviceDB(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return DICTIONARY_TABLE_NAME;
    }

    @Override
    protected void fillContentValues(ContentValues cv, Device item) {
        super.fillContentValues(cv, item);
        cv.put(COLUMN_CATEGORY, item.getCategory());
        // Stored as the text "1" or "0" because the column is created as a text column.
        cv.put(COLUMN_STATUS_UPDATES, item.isStatusUpdates()?"1":"0");
    }

    @Override
    protected Devices getEmptyItems() {
        return new Devices();
    }

    @Override
    protected Device getEmptyItem() {
        return new Device(context);
    }

    @Override
    protected void fillItem(Device item, Cursor cursor) {
        super.fillItem(item, cursor);
        item.setCategory(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
        String statusUpdates = cursor.getString(cursor.getColumnIndex(COLUMN_STATUS_UPDATES));
        // Any value other than "1" reads as false, including null.
        item.setStatusUpdates(statusUpdates!=null && statusUpdates.equals("1"));
    }

    static protected void addColumns(StringBuilder builder) {
        BaseDeviceDB.addColumns(builder);
        addTextColumn(builder, COLUMN_CATEGORY);
        addTextColumn(builder, COLUMN_STATUS_UPDATES);
    }

    static protected void addForeignKeysStatic(StringBuilder builder) {
        BaseDeviceDB.addForeignKeysStatic(builder);
    }


    private static final String COLUMN_CATEGORY = "category";


    public Devices selectForVeraNonHidden(Vera vera) {
        return selectForVeraNonHidden(vera.getId());
    }

    /**
     * Loads all devices for the Vera, then drops any whose category Categories reports as hidden.
     * The result is a new list.
     */
    public Devices selectForVeraNonHidden(String id) {
        Devices devices = selectForVera(id);
        Devices devicesNonHidden = new Devices();
        for (Device device: devices) {
            if (Categories.isCategoryHidden(context, device.getCategory())) continue;
            devicesNonHidden.add(device);
        }
        return devicesNonHidden;
    }

    public Device selectForVera(String veraId, String deviceId) {
        // Matches both veraid and the id column, which holds the device number. Returns the first
        // match, or null when there is none.
        Devices devices = selectWithFilter(new Pair<>(COLUMN_VERA_ID, veraId), new Pair<>("id", deviceId));
        return devices.size() > 0 ? devices.get(0) : null;
    }

    @Override
    protected Devices instantiateList() {
        return new Devices();
    }

    @Override
    public void delete(Device item) {
        // Keyed by number and Vera together, so a device with the same number under another Vera
        // is left alone. The deleted row count is dropped.
        deleteWithFilter(new Pair<>("id", item.getNumber()), new Pair<>(COLUMN_VERA_ID, item.getVera().getId()));
    }

    @Override
    public void update(Device item) {
        // Uses the same two-column key as delete, in place of the base update.
        updateWithFilter(item, new Pair<>("id", item.getNumber()), new Pair<>(COLUMN_VERA_ID, item.getVera().getId()));
    }
}
