/*
 * Binds a Scenes list to a ListView, leaving all behavior to ArrayListAdapter and letting the
 * given factory build each scene's SceneControl.
 */
package com.fenvolia.autovera.scene;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class SceneAdapter extends ArrayListAdapter<Scenes, Scene, SceneControl> {

    public SceneAdapter(Activity c, Scenes list, ArrayListAdapterControlFactory<SceneControl, Scene, Scenes> controlFactory, ListView listView) {
        super(c, list, controlFactory, listView);
    }
}
