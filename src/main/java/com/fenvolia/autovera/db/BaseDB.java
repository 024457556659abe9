/*
 * Holds the shared SQLite schema, upgrade steps and name handling for every table helper in this
 * package. Every subclass uses the same file, autovera.db, at version 12 through this one
 * constructor. getCreateTableStrings lists the statements for all six tables, not only the
 * subclass's own table. Each CREATE statement combines addSpecificColumns, which adds the name
 * column, with that table's static addColumns and addForeignKeysStatic. Subclasses extend fillItem
 * and fillContentValues by calling super first, so the name column is always mapped before their
 * own columns.
 */
package com.fenvolia.autovera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common8.db.ItemDB;

import java.util.ArrayList;

public abstract class BaseDB<TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl> & INameItem, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> extends ItemDB<TArrayList, TItem, TControl> {
    /**
     * Raising this number is what makes SQLiteOpenHelper call onUpgrade on existing installs. Each
     * schema addition needs a constant no higher than it and a matching step in onUpgrade.
     */
    public static final int DATABASE_VERSION = 12;
    /**
     * These are the versions at which each column or table entered the schema. onUpgrade pairs
     * each one with the old version of the file being upgraded.
     */
    private static final int DB_VERSION_ADDED_NICKNAME = 6;
    private static final int DB_VERSION_ADDED_DEVICE_JSON_DATA = 7;
    private static final int DB_VERSION_ADDED_TABLE_DEVICESTATUS = 8;
    private static final int DB_VERSION_ADDED_TABLE_CATEGORY = 11;
    private static final int DB_VERSION_ADDED_DEVICESTATUS_UPDATES = 9;
    private static final int DB_VERSION_ADDED_FIRMWARE_TO_VERA = 12;
    public static final String DATABASE_NAME = "autovera.db";

    protected BaseDB(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    protected ArrayList<String> getCreateTableStrings() {
        // The six statements build the Vera, Device, Room, Scene, Category and DeviceState tables.
        // The lambdas call this instance's addSpecificColumns, so every table gets the name
        // column.
        ArrayList<String> strings = new ArrayList<>();
        strings.add(ItemDB.getCreateTableString("Vera", builder -> {
            addSpecificColumns(builder);
            VeraDB.addColumns(builder);
        }));
        strings.add(ItemDB.getCreateTableString("Device", builder -> {
            addSpecificColumns(builder);
            DeviceDB.addColumns(builder);
        }, builder -> {
            addForeignKeys(builder);
            DeviceDB.addForeignKeysStatic(builder);
        }));
        strings.add(ItemDB.getCreateTableString("Room", builder -> {
            addSpecificColumns(builder);
            RoomDB.addColumns(builder);
        }, builder -> {
            addForeignKeys(builder);
            RoomDB.addForeignKeysStatic(builder);
        }));
        strings.add(ItemDB.getCreateTableString("Scene", builder -> {
            addSpecificColumns(builder);
            SceneDB.addColumns(builder);
        }, builder -> {
            addForeignKeys(builder);
            SceneDB.addForeignKeysStatic(builder);
        }));
        strings.add(getCategoryCreationString());
        strings.add(getDeviceStateCreationString());
        return strings;
    }

    /**
     * Both table creation and onUpgrade use this string, so a fresh install and an upgraded one
     * get the same DeviceState layout.
     */
    public String getDeviceStateCreationString() {
        return DeviceStateDB.getCreateTableString(DeviceStateDB.DICTIONARY_TABLE_NAME, builder -> {
            addSpecificColumns(builder);
            DeviceStateDB.addColumns(builder);
        }, builder -> {
            addForeignKeys(builder);
            DeviceStateDB.addForeignKeysStatic(builder);
        });
    }

    /**
     * As above but for Category: table creation and the version 11 upgrade step share this one
     * string.
     */
    public String getCategoryCreationString() {
        return CategoryDB.getCreateTableString(CategoryDB.DICTIONARY_TABLE_NAME, builder -> {
            addSpecificColumns(builder);
            CategoryDB.addColumns(builder);
        }, builder -> {
            addForeignKeys(builder);
            CategoryDB.addForeignKeysStatic(builder);
        });
    }

    @Override
    protected void notifyException(Context context, Throwable e) {
        UtilAutoVera.notifyException(context, e);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgradeNewTextColumn(db, BaseDeviceDB.COLUMN_NICKNAME, DeviceDB.DICTIONARY_TABLE_NAME, BaseDB.DB_VERSION_ADDED_NICKNAME, oldVersion);
        onUpgradeNewTextColumn(db, BaseDeviceDB.COLUMN_NICKNAME, "Scene", DB_VERSION_ADDED_NICKNAME, oldVersion);
        onUpgradeNewTextColumn(db, BaseDeviceDB.COLUMN_NICKNAME, "Room", DB_VERSION_ADDED_NICKNAME, oldVersion);
        onUpgradeNewTable(db, getDeviceStateCreationString(), DB_VERSION_ADDED_TABLE_DEVICESTATUS, oldVersion);
        onUpgradeNewTable(db, getCategoryCreationString(), DB_VERSION_ADDED_TABLE_CATEGORY, oldVersion);
        onUpgradeNewTextColumn(db, DeviceDB.COLUMN_STATUS_UPDATES, DeviceDB.DICTIONARY_TABLE_NAME, DB_VERSION_ADDED_DEVICESTATUS_UPDATES, oldVersion);
        onUpgradeNewTextColumn(db, VeraDB.COLUMN_FIRMWARE, VeraDB.DICTIONARY_TABLE_NAME, DB_VERSION_ADDED_FIRMWARE_TO_VERA, oldVersion);
    }

    /**
     * Loads every row and filters in memory with String.contains, which is case-sensitive. A query
     * "Light" keeps "Kitchen Light" but not "kitchen light", and an empty query keeps every row.
     */
    public TArrayList selectWithName(String name) {
        TArrayList items = selectAll();
        TArrayList filtered = instantiateList();
        for (TItem item : items) {
            if (item.getName().contains(name)) filtered.add(item);
        }
        return filtered;
    }

    @Override
    protected void fillItem(TItem item, Cursor cursor) {
        item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
    }

    @Override
    protected void fillContentValues(ContentValues cv, TItem item) {
        // This mirrors fillItem: each column read there must also be written here, or the value is
        // lost on save.
        cv.put(COLUMN_NAME, item.getName());
    }

    @Override
    protected void addSpecificColumns(StringBuilder builder) {
        addTextColumn(builder, COLUMN_NAME);
    }

    protected static final String COLUMN_NAME = "name";

    /**
     * Lets selectWithName build its result as the subclass's own list type.
     */
    protected abstract TArrayList instantiateList();
}
