/*
 * List screen of stored Veras, built on ActivityObjectList, whose base drives the list through the
 * overrides here. The add button never creates an entry directly: it refreshes the account's Veras
 * through GetterLocator.updateUserData, shows progress text while doing so, and then reloads the
 * list from VeraDB. Renaming and the long-press IP address option change only the local record.
 * Tapping a Vera does nothing.
 */
package com.fenvolia.autovera.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.info.GetterLocator;
import com.fenvolia.autovera.json.locator.Locator;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.autovera.vera.VeraAdapter;
import com.fenvolia.autovera.vera.VeraControl;
import com.fenvolia.autovera.vera.VeraControlFactory;
import com.fenvolia.autovera.vera.Veras;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Action2;
import com.fenvolia.common.dialogs.DialogInput;
import com.fenvolia.common.dialogs.DialogOk;
import com.fenvolia.common8.activity.ActivityObjectList;
import com.fenvolia.common8.activity.LongClickHandler;
import com.fenvolia.common8.activity.LongClickHandlerFactory;
import com.fenvolia.common8.activity.LongClickOption;
import com.fenvolia.common8.activity.LongClickOptions;

public class ActivityVeras extends ActivityObjectList<VeraDB, VeraAdapter, Veras, Vera, VeraControl> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected VeraDB getDbHelper() {
		return VeraDB.getHelper(context);
	}
	
	@Override
	protected boolean isLite() {
		return UtilAutoVera.isLite(context);
	}
	
	@Override
	protected void notifyException(Throwable e) {
		UtilAutoVera.notifyException(context, e);
	}
	
	@Override
	protected VeraAdapter getAdapter() {
		// Every stored Vera is listed, with no filtering.
		return new VeraAdapter(this, db.selectAll(), new VeraControlFactory(), getListView());
	}
	
	@Override
	protected String getItemName(Vera item) {
		return item.getName();
	}
	
	@Override
	protected String getItemTypeName() {
		return "Vera";
	}
	
	@Override
	protected void renameItem(Vera selectedItemContextMenu, String newName) {
		// Only the local name changes; nothing is sent to the Vera itself.
		selectedItemContextMenu.setName(newName);
		db.update(selectedItemContextMenu);
	}
	
	@Override
	protected void onItemClicked(Vera vera) {
	}
	
	@Override
	protected void addItem() {
		// Refreshing needs stored account credentials, so without a user it only tells the user to
		// set them first.
		if (!UtilAutoVera.isUserSet(context)){
			DialogOk.show(context, "Can't do that yet", "Please set your username and password first");
		}else{
			final ProgressDialog dialog = ProgressDialog.show(context, "Please wait...", "Refreshing Veras");
			// The first callback runs when the refresh completes and reloads the list from VeraDB
			// without reading the locators; the second passes each progress message into the open
			// dialog.
			GetterLocator.updateUserData(context, new Action2<Locator, com.fenvolia.autovera.ui7.Locator>() {

				@Override
				public void run(Locator locator,  com.fenvolia.autovera.ui7.Locator ui7Locator) {
					Util.dismissDialog(dialog);
					DialogOk.show(context, "Done", "Please check the logs if you don't see your vera here.\n\nTry enabling System Logs, then refreshing your Veras again if there's an issue you're not able to figure out." );
					setListObjects();
				}
			},new Action<String>() {
				
				@Override
				public void run(String progress) {
					dialog.setMessage(progress);
				}
			});
		}
	}
	
	@Override
	protected int getAddItemDrawableResId() {
		return R.drawable.navigation_refresh;
	}
	
	@Override
	protected LongClickHandlerFactory<VeraDB, VeraAdapter, Veras, Vera, VeraControl> getLongClickHandlerFactory() {
		return new LongClickHandlerFactory<VeraDB, VeraAdapter, Veras, Vera, VeraControl>() {
			
			@Override
			public void fillOptions(LongClickOptions<VeraDB, VeraAdapter, Veras, Vera, VeraControl> options,
					Vera item) {
				// Lets the user change the stored IP address of this Vera, with the current
				// address as the default, and reloads the list once the new value is saved.
				options.add(new LongClickOption(411, "Set IP Address" , new LongClickHandler<VeraDB, VeraAdapter, Veras, Vera, VeraControl>() {

					@Override
					public void handle(
							ActivityObjectList<VeraDB, VeraAdapter, Veras, Vera, VeraControl> activity,
							Context context, final Vera vera) {
						DialogInput.show(context, "IP Address", "Set " + vera.getName()  + "'s IP Address", vera.getIpAddress(), new Action<String>() {
							
							@Override
							public void run(String ip) {
								// The entered text is stored as typed and written to VeraDB right
								// away.
								vera.setIpAddress(ip);
								db.update(vera);
								setListObjects();
							}
						});
					}
				}));
			}
		};
	}

}
