/*
 * Stores one status record per target in a SQLite table with id, laststatus and lastmessage
 * columns, through one helper shared by the process. setCurrentStatus updates the row for the
 * target's id, or inserts one when getLastStatus finds none. updateLastMessages overwrites the
 * message of every row, and clear empties the table. Any change of DATABASE_VERSION drops and
 * recreates the table and discards the stored rows.
 */
package com.fenvolia.common.tasker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TargetsDB extends SQLiteOpenHelper {
    private static TargetsDB instance;

    /**
     * Synchronized so that concurrent first calls create only one helper; the context from the
     * first call is the one kept.
     */
    public synchronized static TargetsDB getHelper(Context context) {
        if (instance == null)
            instance = new TargetsDB(context);

        return instance;
    }

    private static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "targets";
    private static final String DICTIONARY_TABLE_NAME = "target";
    private static final String ID = "id";
    private static final String LAST_STATUS = "laststatus";
    private static final String LAST_MESSAGE = "lastmessage";
    /**
     * The table has no primary key or unique constraint on id; one row per id depends on
     * setCurrentStatus checking before it inserts.
     */
    private static final String DICTIONARY_TABLE_CREATE = "CREATE TABLE "
            + DICTIONARY_TABLE_NAME + " (" + ID + " TEXT, " + " " + LAST_STATUS
            + " INTEGER, " + " " + LAST_MESSAGE + " TEXT" + ");";

    private Context context;

    private TargetsDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DICTIONARY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the table is dropped and rebuilt, so all stored statuses are
        // lost.
        db.execSQL("DROP TABLE " + DICTIONARY_TABLE_NAME);
        onCreate(db);
    }

    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes all rows but keeps the table.
        db.delete(DICTIONARY_TABLE_NAME, null, null);
    }

    public void setCurrentStatus(Target target) {
        Target existingTarget = getLastStatus(target.getId());
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(LAST_STATUS, target.getLastStatus());
        cv.put(LAST_MESSAGE, target.getLastMessage());
        // The id is written only on insert; an update matches on it and changes only the status
        // and message.
        if (existingTarget == null) {
            cv.put(ID, target.getId());
            db.insert(DICTIONARY_TABLE_NAME, null, cv);
        } else {
            String whereClause = ID + " = ?";
            String[] whereArgs = new String[]{target.getId()};
            db.update(DICTIONARY_TABLE_NAME, cv, whereClause, whereArgs);
        }
    }

    public void updateLastMessages(String newAppVersion) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(LAST_MESSAGE, newAppVersion);
        // There is no where clause, so every target's last message becomes the given value.
        db.update(DICTIONARY_TABLE_NAME, cv, null, null);
    }

    public Target getLastStatus(String id) {
        Target target = null;
        Cursor query = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String[] columns = null;
            String whereClause = ID + " = ?";
            String[] whereArgs = new String[]{id};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = "1";
            // A null columns array returns all columns in table order, so indices 0, 1 and 2 are
            // id, laststatus and lastmessage.
            query = db.query(DICTIONARY_TABLE_NAME, columns, whereClause,
                    whereArgs, groupBy, having, orderBy, limit);

            query.moveToFirst();
            // With limit 1 the loop runs at most once; when no row matches, target stays null.
            while (!query.isAfterLast()) {
                target = new Target();
                target.setId(query.getString(0));
                target.setLastStatus(query.getInt(1));
                target.setLastMessage(query.getString(2));
                query.moveToNext();
            }
            return target;
        } finally {
            if (query != null)
                query.close();
        }
    }
}
