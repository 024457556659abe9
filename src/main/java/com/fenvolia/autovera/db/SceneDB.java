/*
 * Helper for the Scene table, which holds only the inherited name, veraid, roomid and nickname
 * columns and adds no fields of its own. A scene is looked up by Vera id together with its id
 * column. The overrides of fillContentValues and addColumns only forward to their base versions.
 */
package com.fenvolia.autovera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.fenvolia.autovera.scene.Scene;
import com.fenvolia.autovera.scene.SceneControl;
import com.fenvolia.autovera.scene.Scenes;

public class SceneDB extends BaseDeviceDB<Scenes, Scene, SceneControl> {
    public static final String DICTIONARY_TABLE_NAME = "Scene";
    private static SceneDB instance;

    /**
     * Lazily creates the single shared instance under the class lock.
     */
    public static synchronized SceneDB getHelper(Context context) {
        if (instance == null) {
            instance = new SceneDB(context);
        }
        return instance;
    }

    /**
     * Private, so getHelper is the only way to get an instance.
     */
    private SceneDB(Context context) {
        super(context);
    }


    @Override
    protected String getTableName() {
        return DICTIONARY_TABLE_NAME;
    }

    @Override
    protected void fillContentValues(ContentValues cv, Scene item) {
        super.fillContentValues(cv, item);
    }

    @Override
    protected Scenes getEmptyItems() {
        return new Scenes();
    }

    @Override
    protected Scene getEmptyItem() {
        return new Scene(context);
    }

    @Override
    protected void fillItem(Scene item, Cursor cursor) {
        super.fillItem(item, cursor);
        item.setVeraId(cursor.getString(cursor.getColumnIndex(COLUMN_VERA_ID)));
    }

    @Override
    protected Scenes instantiateList() {
        return new Scenes();
    }

    static protected void addColumns(StringBuilder builder) {
        BaseDeviceDB.addColumns(builder);
    }

    static protected void addForeignKeysStatic(StringBuilder builder) {
        BaseDeviceDB.addForeignKeysStatic(builder);
    }


    /**
     * Matches both veraid and the id column, which BaseDeviceDB maps to the scene number. Returns
     * the first row, or null when the list is null or empty.
     */
    public Scene selectForVera(String veraId, String sceneId) {
        Scenes scenes = selectWithFilter(new Pair<>(COLUMN_VERA_ID, veraId), new Pair<>("id", sceneId));
        return scenes != null && scenes.size() > 0 ? scenes.get(0) : null;
    }
}
