/*
 * Supplies the row layout for one scene and fills the row's name text with that scene's
 * description.
 */
package com.fenvolia.autovera.scene;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolia.autovera.R;
import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;

public class SceneControl extends ArrayListAdapterControl<Scene, Scenes, SceneControl>{

    public SceneControl(Activity context, Scene scene, IArrayListAdapter<Scenes, Scene> adapter) {
        super(context, scene, adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.control_scene;
    }

    @Override
    public void populateControl(Scene scene) {
        // control_scene must contain textViewName; otherwise findViewById returns null and the
        // setText call throws NullPointerException.
        TextView name = (TextView) findViewById(R.id.textViewName);
        name.setText(scene.getDescription());
    }
}
