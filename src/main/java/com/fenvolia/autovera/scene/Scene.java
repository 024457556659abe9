/*
 * Models a scene as a DeviceBase item that can be activated by name and adds its number to request
 * parameters. It looks scenes up in SceneDB, either all scenes for a vera or one scene by number.
 */
package com.fenvolia.autovera.scene;

import android.content.Context;
import android.util.Pair;

import com.fenvolia.autovera.action.DeviceActionScene;
import com.fenvolia.autovera.action.DeviceService;
import com.fenvolia.autovera.db.SceneDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.common.action.Func;

import java.util.List;

public class Scene extends DeviceBase<Scenes, Scene, Scenes, Scene, SceneControl>{

    public Scene(Context context) {
        super(context);
    }

    public void activate(){
        doService(new DeviceActionScene(context,getName()));
    }

    /**
     * Base parameters come first, then SceneNum is appended after them.
     */
    @Override
    protected void fillQueryParameters(DeviceService service, List<Pair<String, String>> parameters) {
        super.fillQueryParameters(service,parameters);
        parameters.add(new Pair<>("SceneNum",getNumber()));
    }

    @Override
    protected Func<Scenes> getAllDevices() {
        return new Func<Scenes>() {
            @Override
            public Scenes call() throws Exception {
                return new Scenes(SceneDB.getHelper(context).selectForVera(getVera()));
            }
        };
    }

    public static Scene getSceneFromNumber(Context context, String vera, String number){
        // Returns null without touching the database when vera or number is null; for example, a
        // set vera with a null number yields null.
        return vera != null && number != null?SceneDB.getHelper(context).selectForVera(vera,number):null;
    }
}
