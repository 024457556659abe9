/*
 * Lists the non-hidden devices of one Vera, named by the IntentBrowseVeraDevices that started the
 * activity. onCreate reads that intent and loads the Vera before anything uses them. A tap toggles
 * a device. A rename saves locally and then renames on the Vera. The add option is shown with a
 * refresh icon and reloads devices from the Vera. A long press sets a nickname that is stored only
 * in DeviceDB.
 */
package com.fenvolia.autovera.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.action.DeviceActionOnOffToggle;
import com.fenvolia.autovera.action.DeviceActionRenameDevice;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.device.DeviceAdapter;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.device.DeviceControl;
import com.fenvolia.autovera.device.DeviceControlFactory;
import com.fenvolia.autovera.device.Devices;
import com.fenvolia.autovera.intent.IntentBrowseVeraDevices;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.dialogs.DialogInput;
import com.fenvolia.common.dialogs.DialogInstructions;
import com.fenvolia.common.dialogs.DialogOk;
import com.fenvolia.common.dialogs.DialogProgress;
import com.fenvolia.common8.activity.ActivityObjectList;
import com.fenvolia.common8.activity.LongClickHandler;
import com.fenvolia.common8.activity.LongClickHandlerFactory;
import com.fenvolia.common8.activity.LongClickOption;
import com.fenvolia.common8.activity.LongClickOptions;

import java.util.ArrayList;

public class ActivityDevices extends ActivityObjectList<DeviceDB, DeviceAdapter, Devices, Device, DeviceControl> {

	/**
	 * Both are set in onCreate. vera is null when no stored Vera matches the id, which is why
	 * enableAddItemOption checks it.
	 */
	IntentBrowseVeraDevices intentDevices;
	Vera vera;

	@Override
	protected boolean isLite() {
		return UtilAutoVera.isLite(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come after super.onCreate, since context and the launch intent are read here.
		intentDevices = IntentBrowseVeraDevices.getFromIntent(context, getIntent());
		vera = VeraDB.getHelper(context).select(intentDevices.getVeraId());
		if (vera != null)
			setTitle("Devices for " + vera.getName());
		new DialogInstructions(
				context,
				"statusupdates",
				"To enable or disable status updates from your Vera, touch the bell icons on this screen.\n\nThis will enable or disable status updates for each device separately.")
				.show();
	}

	@Override
	protected DeviceDB getDbHelper() {
		return DeviceDB.getHelper(context);
	}

	@Override
	protected void notifyException(Throwable ex) {
		UtilAutoVera.notifyException(context, ex);
	}

	/**
	 * Reads intentDevices, so onCreate must already have set it. The devices are also passed to
	 * the overlord-achievement category check before the adapter is built.
	 */
	@Override
	protected DeviceAdapter getAdapter() {
		Devices devices = db.selectForVeraNonHidden(intentDevices.getVeraId());
		UtilAutoVera.checkCategoriesForOverlordAchievement(context, devices);
		return new DeviceAdapter(this, devices, new DeviceControlFactory(), getListView());
	}

	@Override
	protected String getItemName(Device item) {
		return item.getName();
	}

	@Override
	protected String getItemTypeName() {
		return "Device";
	}

	/**
	 * The new name is saved to db before the Vera is asked, so the local name stays changed even
	 * when the Vera reports an error. Only the exact result "OK" counts as success. Any other
	 * result, null included, shows "Couldn't rename device:" followed by that result, for example
	 * "null".
	 */
	@Override
	protected void renameItem(Device selectedItemContextMenu, String value) {
		selectedItemContextMenu.setName(value);
		db.update(selectedItemContextMenu);
		DeviceActionRenameDevice action = new DeviceActionRenameDevice(context, selectedItemContextMenu.getId(), value);
		final DialogProgress dialog = DialogProgress.show(context, "Renaming...", "Renaming device on your Vera...");
		selectedItemContextMenu.doService(action, new Action<String>() {

			@Override
			public void run(final String result) {
				// The result dialog is shown only once the progress dialog has finished.
				dialog.finished(new Runnable() {

					@Override
					public void run() {
						if ("OK".equals(result))
							DialogOk.show(context, "Renamed", "Device renamed successfully");
						else
							DialogOk.show(context, "Error", "Couldn't rename device:\n\n" + result);
					}
				});
			}
		});
	}

	/**
	 * Every tap sends DeviceActionOnOffToggle with "2". No callback is passed, so the toast
	 * appears right away, without waiting for an outcome.
	 */
	@Override
	protected void onItemClicked(Device selectedItemContextMenu) {
		selectedItemContextMenu.doService(new DeviceActionOnOffToggle(context, "2"));
		Util.showToastShort(context, "Toggling " + selectedItemContextMenu.getName());
	}

	@Override
	protected boolean enableAddItemOption() {
		// Refreshing is only offered for a stored Vera, once a user is set.
		return vera != null && UtilAutoVera.isUserSet(context);
	}

	/**
	 * A null or empty device list is reported as a connection failure. Either way the progress
	 * dialog is dismissed and setListObjects reloads the list from db.
	 */
	@Override
	protected void addItem() {
		final ProgressDialog dialog = ProgressDialog.show(context, "Please wait", "Refreshing Devices for Vera "
				+ vera.getName() + "...");
		UtilAutoVera.refreshDevicesAndGCM(context, vera, new Action<ArrayList<DeviceBase>>() {

			@Override
			public void run(ArrayList<DeviceBase> devices) {
				if (devices == null || devices.size() == 0)
					DialogOk.show(context, "Error", "Can't connect to your Vera to refresh your devices.");
				Util.dismissDialog(dialog);
				setListObjects();
			}

		});
	}

	/**
	 * Unlike renameItem, the nickname is only written to db and is never sent to the Vera. Each
	 * save unlocks the nickname achievement.
	 */
	@Override
	protected LongClickHandlerFactory<DeviceDB, DeviceAdapter, Devices, Device, DeviceControl> getLongClickHandlerFactory() {
		return new LongClickHandlerFactory<DeviceDB, DeviceAdapter, Devices, Device, DeviceControl>() {

			@Override
			public void fillOptions(
					LongClickOptions<DeviceDB, DeviceAdapter, Devices, Device, DeviceControl> options,
					final Device item) {
				options.add(new LongClickOption(0, "Set Nickname",
						new LongClickHandler<DeviceDB, DeviceAdapter, Devices, Device, DeviceControl>() {

					@Override
					public void handle(
							ActivityObjectList<DeviceDB, DeviceAdapter, Devices, Device, DeviceControl> activity,
							final Context context, final Device item) {
						DialogInput.show(context, "Renaming Device", "Input nickname for Device " + item.getName(),
								item.getNickname(), new Action<String>() {

									@Override
									public void run(String value) {
										item.setNickname(value);
										db.update(item);
										UtilAchievements.unlockAchievement(context, R.string.achievement_nickname);
									}
								});

					}
				}));
			}
		};
	}

	/**
	 * The add button shows a refresh icon, since addItem refreshes devices rather than adding one.
	 */
	@Override
	protected int getAddItemDrawableResId() {
		return R.drawable.navigation_refresh;
	}
}
