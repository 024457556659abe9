/*
 * Helper for the Room table, which adds a section column to the Vera item columns. Through the
 * shared BaseDeviceDB keys, rooms also get foreign keys to Vera and to the Room table itself,
 * since roomid is one of the inherited columns. A single instance is created lazily by getHelper.
 */
package com.fenvolia.autovera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvolia.autovera.room.Room;
import com.fenvolia.autovera.room.RoomControl;
import com.fenvolia.autovera.room.Rooms;

public class RoomDB extends BaseDeviceDB<Rooms, Room, RoomControl> {
    public static final String DICTIONARY_TABLE_NAME = "Room";
    private static RoomDB instance;

    protected RoomDB(Context context) {
        super(context);
    }

    /**
     * Uses synchronized lazy creation, so every caller shares the first instance.
     */
    public static synchronized RoomDB getHelper(Context context) {
        if (instance == null) {
            instance = new RoomDB(context);
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return DICTIONARY_TABLE_NAME;
    }

    @Override
    protected void fillContentValues(ContentValues cv, Room item) {
        super.fillContentValues(cv, item);
        // Must stay paired with fillItem, which reads the same section column back.
        cv.put(COLUMN_SECTION, item.getSection());
    }

    static protected void addColumns(StringBuilder builder) {
        BaseDeviceDB.addColumns(builder);
        addTextColumn(builder, COLUMN_SECTION);
    }

    @Override
    protected Rooms getEmptyItems() {
        return new Rooms();
    }

    @Override
    protected Room getEmptyItem() {
        return new Room(context);
    }

    @Override
    protected void fillItem(Room item, Cursor cursor) {
        super.fillItem(item, cursor);
        item.setSection(cursor.getString(cursor.getColumnIndex(COLUMN_SECTION)));
    }

    @Override
    protected Rooms instantiateList() {
        return new Rooms();
    }

    static protected void addForeignKeysStatic(StringBuilder builder) {
        BaseDeviceDB.addForeignKeysStatic(builder);
    }

    public static final String COLUMN_SECTION = "section";

}
