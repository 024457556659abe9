/*
 * Configures a scenes request on top of the shared device-request screen. It builds
 * IntentRequestScenes, uses the scenes layout, and marks SceneVars as the last-update class. The
 * device choices are the scenes stored for the selected Vera.
 */
package com.fenvolia.autovera.activity;

import android.content.Intent;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.SceneDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.intent.IntentRequestScenes;
import com.fenvolia.autovera.scene.SceneVars;

import java.util.ArrayList;

public class ActivityConfigRequestScenes extends ActivityConfigRequestDevicesBase<IntentRequestScenes> {

	@Override
	protected IntentRequestScenes instantiateTaskerIntent() {
		return new IntentRequestScenes(context);
	}

	@Override
	protected IntentRequestScenes instantiateTaskerIntent(Intent intent) {
		return new IntentRequestScenes(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.config_get_scenes_request;
	}

	@Override
	protected Class<?> getLastUpdateClass() {
		return SceneVars.class;
	}

	/**
	 * Copies SceneDB's scenes for veraId into a new ArrayList<DeviceBase>, so that scenes fill the
	 * same device slot as real devices.
	 */
	@Override
	protected ArrayList<DeviceBase> getDevicesList(String veraId) {
		ArrayList<DeviceBase> list = new ArrayList<DeviceBase>();
		list.addAll(SceneDB.getHelper(context).selectForVera(veraId));
		return list;
	}

}
