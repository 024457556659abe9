/*
 * Helper for the Category table, which stores each category's name plus a description column that
 * holds the category string. It reuses the name column from BaseDB. Through its addColumns it also
 * creates the veraid, roomid and nickname columns, though it reads and writes none of those three.
 * Instances come from getHelper, which lazily creates one shared instance.
 */
package com.fenvolia.autovera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvolia.autovera.category.CategoriesForDB;
import com.fenvolia.autovera.category.CategoryForDB;
import com.fenvolia.autovera.category.CategoryForDBControl;

public class CategoryDB extends BaseDB<CategoriesForDB, CategoryForDB, CategoryForDBControl> {
    public static final String DICTIONARY_TABLE_NAME = "Category";
    private static CategoryDB instance;
    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls return
     * that instance and ignore the context they pass.
     */
    public static synchronized CategoryDB getHelper(Context context) {
        if (instance == null) {
            instance = new CategoryDB(context);
        }
        return instance;
    }
    protected CategoryDB(Context context) {
        super(context);
    }

    @Override
    protected CategoriesForDB instantiateList() {
        return new CategoriesForDB();
    }

    @Override
    protected String getTableName() {
        return DICTIONARY_TABLE_NAME;
    }

    @Override
    protected CategoriesForDB getEmptyItems() {
        return new CategoriesForDB();
    }

    @Override
    protected CategoryForDB getEmptyItem() {
        return new CategoryForDB();
    }

    @Override
    protected void fillContentValues(ContentValues cv, CategoryForDB item) {
        super.fillContentValues(cv, item);
        // The description column carries the category string, and fillItem reads it back from the
        // same column.
        cv.put(COLUMN_DESCRIPTION, item.getCategoryString());
    }

    @Override
    protected void fillItem(CategoryForDB item, Cursor cursor) {
        super.fillItem(item, cursor);
        item.setCategoryString(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
    }

    private static final String COLUMN_DESCRIPTION = "description";
    static protected void addColumns(StringBuilder builder) {
        // Gives this table the Vera item columns too, so its layout matches the BaseDeviceDB
        // tables even though this class extends BaseDB.
        BaseDeviceDB.addColumns(builder);
        addTextColumn(builder, COLUMN_DESCRIPTION);
    }

    /**
     * Adds no foreign keys, so Category rows do not reference Vera or Room.
     */
    static protected void addForeignKeysStatic(StringBuilder builder) {
    }

}
