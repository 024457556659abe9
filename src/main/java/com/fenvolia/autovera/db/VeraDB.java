/*
 * Helper for the Vera table, which stores each controller's name, IP address, active server and
 * firmware. Unlike the other item tables it has no veraid column and no foreign keys. The Device,
 * Room, Scene and DeviceState tables reference its id column. clearIpAddresses blanks the stored
 * address of every controller in one update.
 */
package com.fenvolia.autovera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.autovera.vera.VeraControl;
import com.fenvolia.autovera.vera.Veras;

public class VeraDB extends BaseDB<Veras, Vera, VeraControl> {
    public static final String DICTIONARY_TABLE_NAME = "Vera";
    private static final String COLUMN_IP_ADDRESS = "ipaddress";
    private static final String COLUMN_ACTIVE_SERVER = "activeserver";
    private static final String COLUMN_AUTOVERA_DEVICE_NR = "autoveranr";
    private static final String COLUMN_AUTOVERA_DEVICE_NAME = "autoveraname";
    public static final String COLUMN_FIRMWARE = "firmware";
    private static VeraDB instance;

    public static synchronized VeraDB getHelper(Context context) {
        if (instance == null) {
            instance = new VeraDB(context);
        }
        return instance;
    }

    private VeraDB(Context context) {
        super(context);
    }


    @Override
    protected String getTableName() {
        return DICTIONARY_TABLE_NAME;
    }

    @Override
    protected void fillContentValues(ContentValues cv, Vera item) {
        super.fillContentValues(cv, item);
        cv.put(COLUMN_NAME, item.getName());
        cv.put(COLUMN_IP_ADDRESS, item.getIpAddress());
        cv.put(COLUMN_ACTIVE_SERVER, item.getActiveServer());
        // The firmware column is filled from the item's UI version, and fillItem reads it back
        // into the same field.
        cv.put(COLUMN_FIRMWARE, item.getUiVersion());
    }

    @Override
    protected Veras getEmptyItems() {
        return new Veras();
    }

    @Override
    protected Vera getEmptyItem() {
        return new Vera(context);
    }

    @Override
    protected void fillItem(Vera item, Cursor cursor) {
        super.fillItem(item, cursor);
        // The id column maps to the Vera's id, the same value other tables store in their veraid
        // column.
        item.setId(cursor.getString(cursor.getColumnIndex("id")));
        item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        item.setIpAddress(cursor.getString(cursor.getColumnIndex(COLUMN_IP_ADDRESS)));
        item.setActiveServer(cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_SERVER)));
        item.setUiVersion(cursor.getString(cursor.getColumnIndex(COLUMN_FIRMWARE)));
    }

    public int clearIpAddresses() {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        // The cast selects ContentValues' String overload of put, which stores SQL NULL.
        cv.put(COLUMN_IP_ADDRESS, (String) null);
        // A null where clause updates every row, and the return value is the number of rows
        // changed.
        return db.update(getTableName(), cv, null, null);
    }

    /**
     * Static so BaseDB can build the Vera table without an instance. A new column here also needs
     * an onUpgrade step in BaseDB, as firmware has at version 12.
     */
    static protected void addColumns(StringBuilder builder) {
        addTextColumn(builder, COLUMN_IP_ADDRESS);
        addTextColumn(builder, COLUMN_ACTIVE_SERVER);
        addTextColumn(builder, COLUMN_AUTOVERA_DEVICE_NR);
        addTextColumn(builder, COLUMN_AUTOVERA_DEVICE_NAME);
        addTextColumn(builder, COLUMN_FIRMWARE);
    }

    @Override
    protected Veras instantiateList() {
        return new Veras();
    }
}
