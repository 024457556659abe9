/*
 * Finds the account's UI5 Veras through the locator service, which is called by username without a
 * session token. It then checks each new unit with a synchronous lu_sdata request and stores the
 * units that answer. All of this runs on the worker thread that get starts.
 */
package com.fenvolia.autovera.info;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.json.locator.Locator;
import com.fenvolia.autovera.json.locator.UnitsEntry;
import com.fenvolia.autovera.json.lusdata.LuSdata;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Action2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class GetterLocatorUI5 extends GetterBase<Locator> {

	public GetterLocatorUI5(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() {		
		// If encoding fails, the raw username is sent unencoded after the error is logged.
		String username = UtilAutoVera.getUsername(context);
		String encodedUsername = username;
		try {
			encodedUsername = URLEncoder.encode(username,"utf-8");
		} catch (UnsupportedEncodingException e) {
			UtilAutoVera.insertLogSystem(context, "Error encoding Getter URL: " + e.getMessage());
		}
		return "https://sta1.mios.com/locator_json.php" +
				"?username=" + encodedUsername;
	}

	@Override
	protected boolean shouldAddTokenHeader() {
		return false;
	}

	@Override
	protected TypeToken<Locator> getTypeToken() {
		return new TypeToken<Locator>() {
		};
	}

	public void updateUserData(final Action<Locator> callback) {
		updateUserData(callback, null);		
	}
	
	/**
	 * Without a configured user, the callback gets null at once and no request is made. A null
	 * locator or an empty unit list is passed straight through to the callback.
	 */
	public void updateUserData(final Action<Locator> callback, final Action<String> progressCallback) {
		if (UtilAutoVera.isUserSet(context)){
			updateProgress(progressCallback, "Getting UI5 Veras...");
			get(false, new Action2<Locator, JSONObject>(){
				@Override
				public void run(final Locator locator, JSONObject json) {
					if (locator==null || locator.getUnits()==null ||  locator.getUnits().size()<=0) {
						doCallback(callback, locator);

					}else{
						int countInserted = 0;
						VeraDB db = VeraDB.getHelper(context);
						for (UnitsEntry unit : locator.getUnits()) {

							updateProgress(progressCallback,"Got " + locator.getUnits().size() + " UI5 Veras.");
							
							// A unit whose serial number is already stored is left unchanged.
							// After GetterLocator clears the table, only rows written by the UI7
							// pass can match here.
							Vera existing = db.select(unit.getSerialNumber()); 

							if(existing == null){
								Vera vera = new Vera(context);
								vera.setId(unit.getSerialNumber());
								vera.setName(unit.getName());
								vera.setActiveServer(unit.getActive_server());
								vera.setUiVersion(5);
								updateProgress(progressCallback,"Checking if " + vera.getName() + " is really a UI5 vera");

								// A blocking call is allowed here because this callback runs on
								// get's worker thread, not the UI thread.
								LuSdata lusData = new GetterLuSdata(vera, context).getSync();
								if (lusData!=null){
									// The locator's IP address is kept only when it is non-null
									// and non-empty.
									if (unit.getIpAddress()!=null && !unit.getIpAddress().equals("")){
										vera.setIpAddress(unit.getIpAddress());
										UtilAutoVera.insertLogInfoUpdateSystem(context, "Found local ip address: " + vera.getIpAddress());
									}
										
									countInserted++;
									
									db.insert(vera);
									UtilAchievements.unlockAchievement(context, R.string.achievement_first_vera);
								}else{
									updateProgress(progressCallback, "No lusData for device. Is not UI5");
								}
							}else{
								updateProgress(progressCallback, "Ignoring because there's already a UI7 Vera with this ID");
							}
						}

						String logtotal = "Inserted " + countInserted + " UI5 veras";
						updateProgress(progressCallback, logtotal);
						UtilAutoVera.insertLogInfoUpdateSystem(context,logtotal);
						doCallback(callback, locator);
					}
				}
			});
		}else{
			doCallback(callback, null);						
		}

		
	}
	
	/**
	 * The callback is optional; a null callback is ignored.
	 */
	public void doCallback(Action<Locator> callback, Locator locator)
	{
		if (callback!=null)callback.run(locator);
	}

	public void updateUserData() {
		updateUserData(null);		
	}
}
