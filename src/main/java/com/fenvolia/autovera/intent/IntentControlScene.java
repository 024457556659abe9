/*
 * Configures and runs a plugin action that activates Vera scenes, reusing the shared selection
 * with scene lookups and factories. Firing is synchronous. With the multiple flag set, it
 * activates every scene SceneDB returns for the configured name; otherwise it activates one scene
 * built from the Vera and the resolved number, name and room. It adds no blurb entries of its own.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.activity.ActivityConfigControlScene;
import com.fenvolia.autovera.db.SceneDB;
import com.fenvolia.autovera.scene.Scene;
import com.fenvolia.autovera.scene.SceneControl;
import com.fenvolia.autovera.scene.Scenes;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.ArrayList;
import java.util.HashMap;

public class IntentControlScene extends IntentControlDeviceBase<Scenes, Scene, Scenes, Scene, SceneControl> implements IIntentWithVera {
	
	
	public IntentControlScene(Context c) {
		super(c);
		setExtraStringBlurb();
	}
	public IntentControlScene(Context c, Intent intent) {
		super(c, intent);
		setExtraStringBlurb();
	}

	@Override
	protected String getDeviceType() {
		return "Scene";
	}
	
	@Override
	protected HashMap<String, String> getBlurbKeyValues() {
		return new HashMap<String, String>();
	}

	
	@Override
	public Scene getDeviceFromDbSpecific(String device) {
		return SceneDB.getHelper(context).select(device);
	}

	@Override
	public void fire(final Action<ActionFireResult> callback) {
		
		ArrayList<Scene> scenes = new ArrayList<Scene>();
		if(getMatchMultipleNames()){
			// This path uses SceneDB's name lookup, not shouldAddDevice or the Vera filter that
			// getSelectedDevices applies.
			Scenes scenesFromName = SceneDB.getHelper(context).selectWithName(getDeviceName());
			scenes.addAll(scenesFromName);
			
		}else{
			// The scene is built even when no intended scene resolves, and it then carries only
			// the Vera id.
			Scene scene = new Scene(context);
			scene.setVeraId(getVera());
			setNumberNameAndRoom(scene);
			scenes.add(scene);
		
		}
		
		for (Scene scene : scenes) {
			scene.activate();	
		}		
		// The count is the list size, not a success count: one unlocks the single-scene
		// achievement, and more unlock the multiple one.
		int scenesActivated = scenes.size();
		if (scenesActivated > 0) {
			if (scenesActivated > 1)
				UtilAchievements.unlockAchievement(context, R.string.achievement_multiple_scenes_activated);
			else
				UtilAchievements.unlockAchievement(context, R.string.achievement_scene_activated);
		}

		// The callback runs on the caller's thread after all activations have been issued.
		callback.run(new ActionFireResult(true));
	}
	
	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigControlScene.class;
	}

	@Override
	protected Scenes getAllDevices() {
		return Scenes.getAll(context);
	}
	
	
	@Override
	protected Scenes selectForVera() {
		return SceneDB.getHelper(context).selectForVera(getVera());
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
	protected Scene getDeviceFromNumber(String veraId, String deviceNumber) {
		return Scene.getSceneFromNumber(context, veraId, deviceNumber);
	}
}
