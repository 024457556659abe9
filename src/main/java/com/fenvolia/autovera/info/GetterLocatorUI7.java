/*
 * Lists the account's UI7 devices with the stored auth result, then asks each device's server for
 * full details. It stores only devices reported alive within the last three days, and looks up a
 * local IP address for those stored without one.
 */
package com.fenvolia.autovera.info;

import android.content.Context;
import android.text.format.Time;

import com.google.gson.reflect.TypeToken;
import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.ui7.AuthAResult;
import com.fenvolia.autovera.ui7.Device;
import com.fenvolia.autovera.ui7.Devices;
import com.fenvolia.autovera.ui7.Locator;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Action2;

import java.io.IOException;
import java.text.ParseException;

import org.json.JSONObject;

public class GetterLocatorUI7 extends GetterBase<Locator> {

	public GetterLocatorUI7(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() throws IOException {		
		UtilAutoVera.getUsername(context);
		AuthAResult authResult = AuthAResult.getAuthResult(context);
		if (authResult != null) {
			// The account server and the account key both come from the stored auth result.
			return "https://" + authResult.getServer_Account() + "/account/account/account/" + authResult.getIdentityObject().getPK_Account() + "/devices";
		}
		else {
			// With no auth result, get skips the request and the callback receives a null locator.
			return null;
		}		
	}

	@Override
	protected TypeToken<Locator> getTypeToken() {
		return new TypeToken<Locator>() {
		};
	}

	public void updateUserData(final Action<Locator> callback) {
		updateUserData(callback, null);		
	}
	
	public void updateUserData(final Action<Locator> callback, final Action<String> progressCallback) {
		if (UtilAutoVera.isUserSet(context)){
			updateProgress(progressCallback, "Getting UI7 Veras...");
			get(false, new Action2<Locator, JSONObject>(){
				@Override
				public void run(final Locator locator, JSONObject json) {
					// A null locator or an empty device list is passed to the callback without
					// touching the database.
					if (locator==null) {
						doCallback(callback, locator);

					}else{
						Devices devices = locator.getDevices();
						if (devices==null || devices.size()<=0){
							doCallback(callback, locator);
						}else{
						
							updateProgress(progressCallback,"Got " + devices.size() + " UI7 Veras.");

							int countInserted = 0;
							VeraDB db = VeraDB.getHelper(context);
							// Rows are inserted without a check for existing ids; GetterLocator
							// clears the table before this runs.
							for (Device unit : devices) {
								Vera vera = new Vera(context);
								vera.setId(unit.getPK_Device());
								vera.setActiveServer(unit.getServer_Device());
								vera.setName(unit.getName());
								vera.setUiVersion(7);
								String internalIP = unit.getInternalIP();
								if (internalIP!=null && !internalIP.equals("")){
									vera.setIpAddress(internalIP);								
									UtilAutoVera.insertLogInfoUpdateSystem(context, "Found local ip address: " + vera.getIpAddress());
								}
									
								try {
									// The limit is now minus three days, and normalize rolls
									// negative day values into the previous month. For example,
									// monthDay 2 becomes -1, which lands near the end of the
									// previous month.
									Time limit = new Time();
									limit.setToNow();
									limit.monthDay-=3;
									limit.normalize(false);
									updateProgress(progressCallback,"Checking if " + vera.getName() + " is alive");
									GetterVeraBase<Device> getter = new DeviceGetter(vera, context);
									// DeviceGetter is run synchronously on this worker thread; a
									// null result means the device is skipped.
									Device deviceWithFullInfo = getter.getSync();
									if (deviceWithFullInfo!=null && deviceWithFullInfo.getAliveDate().after(limit)){
										if (vera.getIpAddress()==null){
											try {
												updateProgress(progressCallback,"Getting local IP address for " + vera.getName());
												// Runs only when the device list gave no IP address.
												// An IOException here is reported, but the Vera is
												// still inserted.
												boolean result = vera.findIpAddressUI7();
												if (result){
													String logIp = "Found local ip address: " + vera.getIpAddress();
													updateProgress(progressCallback, logIp);
													UtilAutoVera.insertLogInfoUpdateSystem(context, logIp);
												}
											} catch (IOException e) {
												UtilAutoVera.notifyException(context, e);
											}
										}
										countInserted++;	
										db.insert(vera);
										UtilAchievements.unlockAchievement(context, R.string.achievement_first_vera);
									}
								} catch (ParseException e) {
									UtilAutoVera.notifyException(context, e);	
								}								
							}


							String logtotal = "Inserted " + countInserted + " UI7 veras";
							updateProgress(progressCallback, logtotal);
							UtilAutoVera.insertLogInfoUpdateSystem(context,logtotal);
							doCallback(callback, locator);
						}
					}
				}
			});
		}else{
			doCallback(callback, null);						
		}

		
	}
	
	public void doCallback(Action<Locator> callback, Locator locator)
	{
		if (callback!=null)callback.run(locator);
	}

	public void updateUserData() {
		updateUserData(null);		
	}
}
