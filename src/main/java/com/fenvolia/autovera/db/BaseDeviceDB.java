/*
 * Base for tables whose rows belong to one Vera controller. It adds the veraid, roomid and
 * nickname columns, select and delete scoped to one Vera, and foreign keys from veraid to the Vera
 * table and from roomid to the Room table. Reads and writes chain onto BaseDB's name mapping
 * through super. The static column helpers are called by subclasses and by BaseDB's table
 * creation.
 */
package com.fenvolia.autovera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.util.ArrayList;

public abstract class BaseDeviceDB<TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl> & IVeraItem, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> extends BaseDB<TArrayList, TItem, TControl> {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "autovera.db";

    protected BaseDeviceDB(Context context) {
        super(context);
    }

    /**
     * Delegates to the id overload, so both forms filter on the veraid column.
     */
    public TArrayList selectForVera(Vera vera) {
        return selectForVera(vera.getId());
    }

    public TArrayList selectForVera(String id) {
        return selectWithFilter(new Pair<>(COLUMN_VERA_ID, id));
    }

    /**
     * Returns the count from deleteWithFilter. Rows belonging to other Veras are not touched.
     */
    public int deleteForVera(String id) {
        return deleteWithFilter(new Pair<>(COLUMN_VERA_ID, id));
    }

    /**
     * Uses the same in-memory contains filter as BaseDB, but rows with a null name are skipped
     * instead of being tested.
     */
    public TArrayList selectWithName(String query) {
        TArrayList items = selectAll();
        TArrayList filtered = instantiateList();
        for (TItem item : items) {
            String name = item.getName();
            if (name == null) continue;
            if (name.contains(query)) filtered.add(item);
        }
        return filtered;
    }

    protected abstract TArrayList instantiateList();

    @Override
    protected void fillItem(TItem item, Cursor cursor) {
        super.fillItem(item, cursor);
        // The table's id column is read into the item's number, not into a separate id field.
        item.setNumber(cursor.getString(cursor.getColumnIndex("id")));
        item.setVeraId(cursor.getString(cursor.getColumnIndex(COLUMN_VERA_ID)));
        item.setRoomId(cursor.getString(cursor.getColumnIndex(COLUMN_ROOM_ID)));
        item.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_NICKNAME)));
    }

    @Override
    protected void fillContentValues(ContentValues cv, TItem item) {
        super.fillContentValues(cv, item);
        // The veraid is taken from the item's Vera object, while fillItem sets it from the raw id
        // string. An item therefore needs its Vera set before it is saved.
        cv.put(COLUMN_VERA_ID, item.getVera().getId());
        cv.put(COLUMN_ROOM_ID, item.getRoomId());
        cv.put(COLUMN_NICKNAME, item.getNickname());
    }

    /**
     * Static so BaseDB can call it inside the table-creation lambdas. Subclasses call it first and
     * then append their own columns.
     */
    static protected void addColumns(StringBuilder builder) {
        addTextColumn(builder, COLUMN_VERA_ID);
        addTextColumn(builder, COLUMN_ROOM_ID);
        addTextColumn(builder, COLUMN_NICKNAME);
    }

    static protected void addForeignKeysStatic(StringBuilder builder) {
        addForeignKey(builder, COLUMN_VERA_ID, VeraDB.DICTIONARY_TABLE_NAME, "id");
        addForeignKey(builder, COLUMN_ROOM_ID, RoomDB.DICTIONARY_TABLE_NAME, "id");
    }

    protected final static String COLUMN_VERA_ID = "veraid";
    private final static String COLUMN_ROOM_ID = "roomid";
    protected final static String COLUMN_NICKNAME = "nickname";
    protected final static String FOREIGN_KEY_VERA_ID = "FOREIGN KEY(" + COLUMN_VERA_ID + ") REFERENCES " + VeraDB.DICTIONARY_TABLE_NAME + "(id)";
}
