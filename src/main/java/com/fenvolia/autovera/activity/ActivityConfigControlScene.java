/*
 * Scene-control configuration screen that reuses the base controller and device selection, but
 * fills the list with the controller's scenes from SceneDB.
 */
package com.fenvolia.autovera.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.SceneDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.intent.IntentControlScene;

import java.util.ArrayList;

public class ActivityConfigControlScene extends ActivityConfigAutoVeraBase<IntentControlScene> {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle onsi) {
        super.onCreate(onsi);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.config_control_scene;
    }

    @Override
    protected IntentControlScene instantiateTaskerIntent() {
        return new IntentControlScene(this);
    }

    @Override
    protected IntentControlScene instantiateTaskerIntent(Intent intent) {
        return new IntentControlScene(this, intent);
    }

    @Override
    protected ArrayList<DeviceBase> getDevicesList(String veraId) {
        // Scenes from SceneDB fill the list that the base class shows for devices.
        ArrayList<DeviceBase> allDevices = new ArrayList();
        allDevices.addAll(SceneDB.getHelper(context).selectForVera(veraId));
        return allDevices;
    }

    @Override
    protected int isSynchronous(IntentControlScene taskerIntent) {
        // Returns 30 * 1000 = 30000, the same value as the device-control screen.
        return 30 * 1000;
    }
}
