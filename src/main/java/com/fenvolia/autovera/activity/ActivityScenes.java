/*
 * List screen for the scenes of one Vera, built on the generic ActivityObjectList base, which
 * calls the overrides here for the database helper, adapter, item names and rename, click and add
 * actions. onCreate reads the Vera id from the launching intent and loads that Vera, and
 * getAdapter uses it to choose which scenes from SceneDB to show. Tapping a scene activates it,
 * and renaming updates the local record and sends a rename action to the Vera. The add button
 * refreshes data from the Vera through refreshDevicesAndGCM and reloads the list. A long-press
 * option sets a nickname that is only stored locally.
 */
package com.fenvolia.autovera.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.action.DeviceActionRenameScene;
import com.fenvolia.autovera.db.SceneDB;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.intent.IntentBrowseVeraScenes;
import com.fenvolia.autovera.scene.Scene;
import com.fenvolia.autovera.scene.SceneAdapter;
import com.fenvolia.autovera.scene.SceneControl;
import com.fenvolia.autovera.scene.SceneControlFactory;
import com.fenvolia.autovera.scene.Scenes;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.dialogs.DialogInput;
import com.fenvolia.common.dialogs.DialogOk;
import com.fenvolia.common.dialogs.DialogProgress;
import com.fenvolia.common8.activity.ActivityObjectList;
import com.fenvolia.common8.activity.LongClickHandler;
import com.fenvolia.common8.activity.LongClickHandlerFactory;
import com.fenvolia.common8.activity.LongClickOption;
import com.fenvolia.common8.activity.LongClickOptions;

import java.util.ArrayList;

public class ActivityScenes extends ActivityObjectList<SceneDB, SceneAdapter, Scenes, Scene, SceneControl> {

	IntentBrowseVeraScenes intentScenes;
	/**
	 * Vera whose scenes are listed, looked up in VeraDB by the id carried in the launching intent.
	 */
	Vera vera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentScenes = IntentBrowseVeraScenes.getFromIntent(context, getIntent());
		vera = VeraDB.getHelper(context).select(intentScenes.getVeraId());
		setTitle("Scenes for " + vera.getName());
	}
	
	
	@Override
	protected SceneDB getDbHelper() {
		return SceneDB.getHelper(context);
	}

	@Override
	protected void notifyException(Throwable e) {
		UtilAutoVera.notifyException(context, e);
	}

	@Override
	protected SceneAdapter getAdapter() {
		// Only scenes that belong to vera are listed, read through selectForVera.
		return new SceneAdapter(this, db.selectForVera(vera), new SceneControlFactory(), getListView());
	}

	@Override
	protected String getItemName(Scene item) {
		return item.getName();
	}

	@Override
	protected String getItemTypeName() {
		return "Scene";
	}

	@Override
	protected void renameItem(Scene selectedItemContextMenu, String newName) {
		// The local record is updated and saved before the Vera answers, so the list shows the new
		// name right away.
		selectedItemContextMenu.setName(newName);
		db.update(selectedItemContextMenu);
		DeviceActionRenameScene action = new DeviceActionRenameScene(context, selectedItemContextMenu.getId(), newName);
        final DialogProgress dialog = DialogProgress.show(context, "Renaming...", "Renaming device on your Vera...");
		selectedItemContextMenu.doService(action , new Action<String>() {

			@Override
			public void run(final String error) {
                // The result message waits until the progress dialog has finished; the callback
                // string is "OK" on success and otherwise holds the error text that is shown.
                dialog.finished(new Runnable() {

                    @Override
                    public void run() {
                        if ("OK".equals(error))
                            DialogOk.show(context, "Renamed", "Scene renamed successfully");
                        else
                            DialogOk.show(context, "Error", "Couldn't rename scene:\n\n" + error);
                    }
                });

			}
		});
	}

	@Override
	protected void onItemClicked(Scene selectedItemContextMenu) {
		// Activation is started and the toast shown at once, without waiting for any reply from
		// the Vera.
		selectedItemContextMenu.activate();
		Util.showToastShort(context, "Activating " + selectedItemContextMenu.getName());
	}

	@Override
	protected boolean isLite() {
		return UtilAutoVera.isLite(context);
	}

	@Override
	protected boolean enableAddItemOption() {
		// The refresh button appears only when an account user is stored, since refreshing needs
		// those credentials.
		return UtilAutoVera.isUserSet(context);
	}


	@Override
	protected void addItem() {
		final ProgressDialog dialog = ProgressDialog.show(context, "Please wait", "Refreshing Scenes for Vera " + vera.getName() +  "...");
		UtilAutoVera.refreshDevicesAndGCM(context, vera, new Action<ArrayList<DeviceBase>>() {

			@Override
			public void run(ArrayList<DeviceBase> items) {
				// An empty or null result shows an error, but the dialog is still dismissed and
				// the list is still reloaded from the database.
				if (items == null || items.size() == 0)
					DialogOk.show(context, "Error", "Can't connect to your Vera to refresh your scenes.");
				Util.dismissDialog(dialog);
				setListObjects();

			}
		});
	}
	
    @Override
	protected LongClickHandlerFactory<SceneDB, SceneAdapter, Scenes, Scene, SceneControl> getLongClickHandlerFactory() {
		return new LongClickHandlerFactory<SceneDB, SceneAdapter, Scenes, Scene, SceneControl>() {
			
			@Override
			public void fillOptions(
					LongClickOptions<SceneDB, SceneAdapter, Scenes, Scene, SceneControl> options,
					Scene item) {
				// A nickname is written only to SceneDB; unlike renameItem, no action is sent to
				// the Vera.
				options.add(new LongClickOption(0, "Set Nickname" , new LongClickHandler<SceneDB, SceneAdapter, Scenes, Scene, SceneControl>(){

					@Override
					public void handle(
							ActivityObjectList<SceneDB, SceneAdapter, Scenes, Scene, SceneControl> activity,
							Context context, final Scene item) {
						DialogInput.show(context, "Renaming Scene", "Input nickname for Scene " + item.getName(), item.getNickname(), new Action<String>() {
							
							@Override
							public void run(String nickName) {
								item.setNickname(nickName);
								db.update(item);
							}
						});
					}
				}));
			}
		};
	}

	@Override
	protected int getAddItemDrawableResId() {
		// The add button shows a refresh icon because here adding means refreshing from the Vera.
		return R.drawable.navigation_refresh;
	}


	
}
