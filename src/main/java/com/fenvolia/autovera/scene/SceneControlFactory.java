/*
 * Creates a new SceneControl on every call, passing the activity, scene and adapter straight
 * through, so an adapter can build scene rows.
 */
package com.fenvolia.autovera.scene;

import android.app.Activity;

import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class SceneControlFactory implements ArrayListAdapterControlFactory<SceneControl, Scene, Scenes> {
    @Override
    public SceneControl create(Activity context, Scene item, IArrayListAdapter<Scenes, Scene> adapter) {
        return new SceneControl(context,item,adapter);
    }
}
