/*
 * Remembers the last message for each Tasker condition in a SQLite table, keyed by the pair of an
 * id and a config activity name. The class overloads use the plugin class's fully qualified name
 * as that config activity value, so both kinds of overload reach the same rows. setLastMessage
 * updates or inserts the row for a pair, getLastMessage reads it back, and setLastMessagesForAll
 * rewrites the message for every id under one config activity. The helper is one instance per
 * process, and any DATABASE_VERSION change drops the table and its rows.
 */
package com.fenvolia.common.tasker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class TaskerConditionIDsDB extends SQLiteOpenHelper {
    private static TaskerConditionIDsDB instance;

    public synchronized static TaskerConditionIDsDB getHelper(Context context) {
        if (instance == null)
            instance = new TaskerConditionIDsDB(context);

        return instance;
    }

    private static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "targetsTasker";
    private static final String DICTIONARY_TABLE_NAME = "targetsTasker";
    private static final String ID = "id";
    private static final String LAST_MESSAGE = "lastmessage";
    private static final String CONFIG_ACTIVITY = "configactivity";
    /**
     * id alone isn't unique: the same id can appear once per config activity, and one row per pair
     * depends on setLastMessage looking up the pair before it inserts.
     */
    private static final String DICTIONARY_TABLE_CREATE = "CREATE TABLE "
            + DICTIONARY_TABLE_NAME + " (" + ID + " TEXT, " + " " + LAST_MESSAGE + " TEXT, " + " " + CONFIG_ACTIVITY + " TEXT" + ");";

    private Context context;

    private TaskerConditionIDsDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DICTIONARY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropped and rebuilt with no migration, which loses every stored message.
        db.execSQL("DROP TABLE " + DICTIONARY_TABLE_NAME);
        onCreate(db);
    }

    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(DICTIONARY_TABLE_NAME, null, null);
    }

    public void setLastMessagesForAll(String newMessage, Class<?> pluginClass) {
        // getName() gives the fully qualified class name, such as com.example.Foo, and it must
        // equal the value stored in configactivity.
        setLastMessagesForAll(newMessage, pluginClass.getName());
    }

    public void setLastMessagesForAll(String newMessage, String configActivityName) {
        // Any failure is caught and ignored, so the caller never learns whether any rows changed.
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(LAST_MESSAGE, newMessage);
            String whereClause = CONFIG_ACTIVITY + " = ?";
            String[] whereArgs = new String[]{configActivityName};
            // Matches every row for that config activity; an activity with no rows changes
            // nothing.
            db.update(DICTIONARY_TABLE_NAME, cv, whereClause, whereArgs);
        } catch (Exception ex) {

        }
    }

    public void setLastMessage(TaskerConditionID target) {
        TaskerConditionID existingTarget = getLastMessage(target.getId(), target.getConfigActivity());
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(LAST_MESSAGE, target.getLastMessage());
        // Config activity is written with the same value on update, since it is part of the match.
        cv.put(CONFIG_ACTIVITY, target.getConfigActivity());
        if (existingTarget == null) {
            cv.put(ID, target.getId());
            db.insert(DICTIONARY_TABLE_NAME, null, cv);
        } else {
            String whereClause = ID + " = ? AND " + CONFIG_ACTIVITY + " = ?";
            // Both id and config activity must match, so the same id stored under another activity
            // is left alone.
            String[] whereArgs = new String[]{target.getId(), target.getConfigActivity()};
            db.update(DICTIONARY_TABLE_NAME, cv, whereClause, whereArgs);
        }
    }

    public TaskerConditionID getLastMessage(String id, Class<?> pluginClass) {
        return getLastMessage(id, pluginClass.getName());
    }

    public TaskerConditionID getLastMessage(String id, String configActivity) {
        TaskerConditionID target = null;
        Cursor query = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String[] columns = null;
            String whereClause = ID + " = ? AND " + CONFIG_ACTIVITY + " = ?";
            String[] whereArgs = new String[]{id, configActivity};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = "1";
            query = db.query(DICTIONARY_TABLE_NAME, columns, whereClause,
                    whereArgs, groupBy, having, orderBy, limit);

            // With limit 1 the loop runs at most once; the result is null when no row matches.
            query.moveToFirst();
            while (!query.isAfterLast()) {
                // The constructor gets the three columns in table order: id, lastmessage,
                // configactivity.
                target = new TaskerConditionID(query.getString(0), query.getString(1), query.getString(2));
                query.moveToNext();
            }
            query.close();
            return target;
        } catch (SQLiteException ex) {
            if (query != null)
                query.close();
            return target;
        } finally {
            if (query != null)
                query.close();
        }
    }
}
