/*
 * Rebuilds the stored Vera list from scratch: it deletes all rows, fetches UI7 units, then UI5
 * units, and gives both locators to the caller.
 */
package com.fenvolia.autovera.info;

import android.content.Context;

import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.json.locator.Locator;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Action2;

public class GetterLocator {
	public static void updateUserData(final Context context, final Action2<Locator, com.fenvolia.autovera.ui7.Locator> callback)
	{
		updateUserData(context, callback,null);
		
	}
	
	/**
	 * The UI5 fetch starts only inside the UI7 callback. UI7 Veras are inserted first, so the UI5
	 * pass skips serials already stored by the UI7 pass.
	 */
	public static void updateUserData(final Context context, final Action2<Locator, com.fenvolia.autovera.ui7.Locator> callback, final Action<String> progressCallback)
	{
		VeraDB db = VeraDB.getHelper(context);
		int deleted = db.clear();
		UtilAutoVera.insertLogInfoUpdateSystem(context,"Deleted " + deleted + " veras before refreshing");
		GetterLocatorUI7 getterLocatorUI7 = new GetterLocatorUI7(context);
		getterLocatorUI7.updateUserData(new Action<com.fenvolia.autovera.ui7.Locator>() {
			@Override
			public void run(final com.fenvolia.autovera.ui7.Locator locatorUI7) {
				GetterLocatorUI5 getterLocatorUI5 = new GetterLocatorUI5(context);				
				getterLocatorUI5.updateUserData(new Action<Locator>() {

					@Override
					public void run(final Locator locatorUI5) {
						// Both getters run their callbacks on a worker thread, so the final
						// callback is posted through a UIHandler.
						new UIHandler().post(new Runnable() {
							
							@Override
							public void run() {
								callback.run(locatorUI5, locatorUI7);								
							}
						});
						
					}
				},progressCallback);
			}
		},progressCallback);
	}
}
