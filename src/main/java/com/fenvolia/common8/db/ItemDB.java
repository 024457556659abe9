package com.fenvolia.common8.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.util.ArrayList;

/**
 * A helper for one table of items. Every table has a TEXT "id" column, written from the item's
 * getId(); it is neither a primary key nor unique (the same device number exists on several
 * Veras), and foreign keys are declared but not enforced. Values always go in as parameters.
 * Failures are reported through notifyException; reads then give an empty result.
 */
public abstract class ItemDB<TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> extends SQLiteOpenHelper {
    private static final String COLUMN_ID = "id";
    /**
     * Serialises the work of all helpers, which may share one database file.
     */
    private static final Object LOCK = new Object();

    protected Context context;

    protected ItemDB(Context context, String dbName, int version) {
        super(context, dbName, null, version);
        this.context = context;
    }

    /**
     * Creates every table of getCreateTableStrings().
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : getCreateTableStrings())
            db.execSQL(sql);
    }

    /**
     * The CREATE TABLE statements of every table in the database file.
     */
    protected abstract ArrayList<String> getCreateTableStrings();

    /**
     * "CREATE TABLE table (id TEXT" + the columns addColumns appends + ")".
     */
    public static String getCreateTableString(String table, Action<StringBuilder> addColumns) {
        return getCreateTableString(table, addColumns, null);
    }

    /**
     * As above, with the table constraints addForeignKeys appends after the columns.
     */
    public static String getCreateTableString(String table, Action<StringBuilder> addColumns, Action<StringBuilder> addForeignKeys) {
        StringBuilder builder = new StringBuilder("CREATE TABLE ").append(table).append(" (")
                .append(COLUMN_ID).append(" TEXT");
        addColumns.run(builder);
        if (addForeignKeys != null)
            addForeignKeys.run(builder);
        return builder.append(")").toString();
    }

    /**
     * Appends ", column TEXT".
     */
    protected static void addTextColumn(StringBuilder builder, String column) {
        builder.append(", ").append(column).append(" TEXT");
    }

    /**
     * Appends ", FOREIGN KEY(column) REFERENCES refTable(refColumn)".
     */
    protected static void addForeignKey(StringBuilder builder, String column, String refTable, String refColumn) {
        builder.append(", FOREIGN KEY(").append(column).append(") REFERENCES ").append(refTable)
                .append("(").append(refColumn).append(")");
    }

    /**
     * Appends this table's foreign keys; none by default.
     */
    protected void addForeignKeys(StringBuilder builder) {
    }

    protected abstract void addSpecificColumns(StringBuilder builder);

    protected abstract String getTableName();

    protected abstract TArrayList getEmptyItems();

    protected abstract TItem getEmptyItem();

    protected abstract void fillItem(TItem item, Cursor cursor);

    protected abstract void fillContentValues(ContentValues cv, TItem item);

    protected void notifyException(Context context, Throwable e) {
        Util.notifyException(context, e);
    }

    /**
     * Adds the TEXT column to the table when the database is older than versionAdded.
     */
    protected void onUpgradeNewTextColumn(SQLiteDatabase db, String column, String table, int versionAdded, int oldVersion) {
        if (oldVersion < versionAdded)
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " TEXT");
    }

    /**
     * Runs createSql when the database is older than versionAdded.
     */
    protected void onUpgradeNewTable(SQLiteDatabase db, String createSql, int versionAdded, int oldVersion) {
        if (oldVersion < versionAdded)
            db.execSQL(createSql);
    }

    /**
     * Every row, in the order it was inserted.
     */
    public TArrayList selectAll() {
        return selectWhere(null, null);
    }

    /**
     * The first row whose id is id (a null id finds a row without one); null when there is none.
     */
    public TItem select(String id) {
        @SuppressWarnings("unchecked")
        TArrayList items = selectWithFilter(new Pair<String, String>(COLUMN_ID, id));
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The rows whose columns equal all the given values (a null value matches NULL), in the order
     * they were inserted. Never null.
     */
    protected TArrayList selectWithFilter(Pair<String, String>... filters) {
        ArrayList<String> args = new ArrayList<String>();
        String where = getWhere(filters, args);
        return selectWhere(where, args.toArray(new String[args.size()]));
    }

    /**
     * The distinct values of the column.
     */
    protected ArrayList<String> selectDistinct(String column) {
        ArrayList<String> values = new ArrayList<String>();
        synchronized (LOCK) {
            Cursor cursor = null;
            try {
                cursor = getReadableDatabase().query(true, getTableName(), new String[]{column}, null, null, null, null, null, null);
                while (cursor.moveToNext())
                    values.add(cursor.getString(0));
            } catch (Exception e) {
                notifyException(context, e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return values;
    }

    /**
     * Adds the item as a new row; its id column is item.getId().
     */
    public void insert(TItem item) {
        synchronized (LOCK) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_ID, item.getId());
                fillContentValues(cv, item);
                getWritableDatabase().insertOrThrow(getTableName(), null, cv);
            } catch (Exception e) {
                notifyException(context, e);
            }
        }
    }

    /**
     * Writes the item over the rows with its id.
     */
    @SuppressWarnings("unchecked")
    public void update(TItem item) {
        updateWithFilter(item, new Pair<String, String>(COLUMN_ID, item.getId()));
    }

    /**
     * Writes the item's values over the rows matching the filters; returns how many rows changed.
     */
    protected int updateWithFilter(TItem item, Pair<String, String>... filters) {
        ArrayList<String> args = new ArrayList<String>();
        String where = getWhere(filters, args);
        synchronized (LOCK) {
            try {
                ContentValues cv = new ContentValues();
                fillContentValues(cv, item);
                return getWritableDatabase().update(getTableName(), cv, where, args.toArray(new String[args.size()]));
            } catch (Exception e) {
                notifyException(context, e);
                return 0;
            }
        }
    }

    /**
     * Deletes the rows with the item's id.
     */
    @SuppressWarnings("unchecked")
    public void delete(TItem item) {
        deleteWithFilter(new Pair<String, String>(COLUMN_ID, item.getId()));
    }

    /**
     * Deletes the rows matching the filters; returns how many were deleted.
     */
    protected int deleteWithFilter(Pair<String, String>... filters) {
        ArrayList<String> args = new ArrayList<String>();
        String where = getWhere(filters, args);
        synchronized (LOCK) {
            try {
                return getWritableDatabase().delete(getTableName(), where, args.toArray(new String[args.size()]));
            } catch (Exception e) {
                notifyException(context, e);
                return 0;
            }
        }
    }

    /**
     * Deletes every row of the table; returns how many were deleted.
     */
    public int clear() {
        synchronized (LOCK) {
            try {
                return getWritableDatabase().delete(getTableName(), "1", null);
            } catch (Exception e) {
                notifyException(context, e);
                return 0;
            }
        }
    }

    private TArrayList selectWhere(String where, String[] args) {
        TArrayList items = getEmptyItems();
        synchronized (LOCK) {
            Cursor cursor = null;
            try {
                cursor = getReadableDatabase().query(getTableName(), null, where, args, null, null, "rowid");
                while (cursor.moveToNext()) {
                    TItem item = getEmptyItem();
                    fillItem(item, cursor);
                    items.add(item);
                }
            } catch (Exception e) {
                notifyException(context, e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return items;
    }

    /**
     * "k1 = ? AND k2 IS NULL ...", adding the non-null values to args; null for no filters.
     */
    private static String getWhere(Pair<String, String>[] filters, ArrayList<String> args) {
        if (filters == null || filters.length == 0)
            return null;
        StringBuilder where = new StringBuilder();
        for (Pair<String, String> filter : filters) {
            if (where.length() > 0)
                where.append(" AND ");
            where.append(filter.first);
            if (filter.second == null) {
                where.append(" IS NULL");
            } else {
                where.append(" = ?");
                args.add(filter.second);
            }
        }
        return where.toString();
    }
}
