/*
 * Implements the scene version of the request flow in IntentRequestDevicesBase. Room, name, number
 * and Vera filtering and the common name, number and room arrays are inherited. Lookups go through
 * SceneDB and Scene instead of the device classes. The variable object gains nothing beyond the
 * common arrays. Refresh uses DeviceRefresherAllDevices for the Vera rather than the filtered
 * list.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.activity.ActivityConfigRequestScenes;
import com.fenvolia.autovera.db.SceneDB;
import com.fenvolia.autovera.scene.Scene;
import com.fenvolia.autovera.scene.SceneControl;
import com.fenvolia.autovera.scene.SceneVars;
import com.fenvolia.autovera.scene.Scenes;
import com.fenvolia.autovera.service.ServiceRequestScenes;
import com.fenvolia.autovera.util.DeviceRefresher;
import com.fenvolia.autovera.util.DeviceRefresherAllDevices;
import com.fenvolia.autovera.vera.Vera;

import java.util.HashMap;

public class IntentRequestScenes extends IntentRequestDevicesBase<SceneVars,Scenes, Scene,Scenes, Scene, SceneControl> implements IIntentWithVera {

	public IntentRequestScenes(Context context, Intent intent) {
		super(context, intent);
	}

	public IntentRequestScenes(Context context) {
		super(context);
	}

	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigRequestScenes.class;
	}

	@Override
	protected int getAchievementResId() {
		// The base unlocks this when exactly one scene passes the filter.
		return R.string.achievement_scene_info;
	}
	
	@Override
	protected int getAchievementMultipleResId() {
		// The base unlocks this when two or more scenes pass the filter.
		return R.string.achievement_multiple_scene_info;
	}

	@Override
	public Class<?> getLongRunningServiceClass() {
		return ServiceRequestScenes.class;
	}

	/**
	 * Writes four variables for the scene at index i through setVar. For i = 2 they are avname2,
	 * avroom2, avroomname2 and avnumber2.
	 */
	protected void fillTaskerVarsFromDevice(HashMap<String, String> results, Scene scene, int i) {
		setVar(results,i,"name",scene.getName());
		setVar(results,i,"room",scene.getRoomId());
		setVar(results,i,"roomname",scene.getRoomName());
		setVar(results,i,"number",scene.getNumber());
	}

	/** Scenes are reloaded by the full refresh, the only one that reads them. */
	@Override
	protected DeviceRefresher getRefresher(Vera vera) {
		// Receives only the context and the Vera, not the filtered scenes.
		return new DeviceRefresherAllDevices(context, vera);
	}

	@Override
	protected Scenes getAllDevices() {
		return Scenes.getAll(context);
	}
	
	@Override
	protected Scenes selectForVera() {
		// Scenes are limited to the id returned by getVera() before the base applies its filters.
		return SceneDB.getHelper(context).selectForVera(getVera());
	}

	@Override
	protected Scenes getEmptyDevices() {
		return new Scenes();
	}

    @Override
    public Scene getDeviceFromDbSpecific(String number) {
        return SceneDB.getHelper(context).select(number);
    }

    @Override
    protected String getDeviceType() {
        return "Scene";
    }

    @Override
	public Class<SceneVars> getVarsObjectClass() {
		return SceneVars.class;
	}

	@Override
	public void fillVarsObject(SceneVars object, Scenes devicesWithFilter) {
		
	}

	@Override
	public SceneVars getEmptyVarsObject() {
		return new SceneVars();
	}

    @Override
    protected Scenes getNewDevices() {
        return new Scenes();
    }

    @Override
    protected Scene getNewDevice() {
        return new Scene(context);
    }

    @Override
    protected Scene getDeviceFromNumber(String veraId, String deviceNr) {
        // Resolves the scene by both Vera id and scene number.
        return Scene.getSceneFromNumber(context, veraId, deviceNr);
    }
}
