/*
 * List type of Scene items built on DevicesBase, with getAll returning whatever SceneDB's
 * selectAll gives.
 */
package com.fenvolia.autovera.scene;

import android.content.Context;

import com.fenvolia.autovera.db.SceneDB;
import com.fenvolia.autovera.device.DevicesBase;

import java.util.List;

public class Scenes extends DevicesBase<Scenes, Scene, Scenes, Scene, SceneControl>{
    private static final long serialVersionUID = 6487065849420620924L;

    /**
     * Queries the database on each call; nothing is cached here.
     */
    public static Scenes getAll(Context context){
        return SceneDB.getHelper(context).selectAll();
    }

    public Scenes(List<Scene> scenes) {
        super(scenes);
    }

    public Scenes() {
    }
}
