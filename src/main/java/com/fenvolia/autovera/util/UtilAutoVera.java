/*
 * Shared static helpers for the app: the license check, a lazily built Gson, the phone name and
 * account credentials kept in screen preferences, toasts, and categorized log entries. It also
 * builds the URLs for controller data requests and runs the refresh chains that reload devices,
 * set up GCM and record which devices get status updates. Requests go either straight to the
 * controller's local address on port 3480 or through a remote server. For UI7 controllers, the
 * relay server is first looked up with a token-authenticated call through fromUrlWithToken. The
 * refresh methods are callback based, and each stage starts the next from its own callback: user
 * data, then devices, then GCM, then status update flags.
 */
package com.fenvolia.autovera.util;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.category.Categories;
import com.fenvolia.autovera.category.Category;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.device.Devices;
import com.fenvolia.autovera.info.GetterLocatorUI7;
import com.fenvolia.autovera.ui7.AuthAResult;
import com.fenvolia.autovera.ui7.Device;
import com.fenvolia.autovera.ui7.Locator;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.UtilGson;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.billing.Util;
import com.fenvolia.log.ActivityLogTabs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilAutoVera {
	public static final String AUTOVERA_UNLOCKER_PACKAGE="com.fenvolia.autovera.unlock";
	public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhujt2U1r8VqQy8ai/JS5pZJjtmPjSQejiTmWz1B75RWJlyWhacRSI9yOgtgsPUWKaOC1KAoSHk31eYChDVi1+KsIKyKskied2xqa26/xWSzy8EKXD4OdAdkmdCr4Ou55ZJSRdXOCIwYicvsJvONlL/BYWHqWahuIdlmqLDHx7C3DXNtI3Nw/dudVbltkTo/0ktDPaEFCtw1tAZWY66M5eK17ISgsg1mcJcjECy6QUBHOLoQ6BuDlotZb9OfvGeRZuVD+FbagXVF3+nC6UjaMJ8eLo21C5Lm8AZsb71VhSDZH6Vw45R/o88zINn1I6bqHGryDEUCUmqn6wKvOETS/cQIDAQAB";
	public static final String UNLOCK_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjFyTFadrLa+0/Msh+rWY9j8Sin+AkMLCl7wBLxWp0VzCuCzkXXqV1tNnbRelnFLqsHlUsBZOgZ7lLftJESZbd0I8sXlQCuHf0LsTwKUde/HMf3CA5ssxapT7Tg5/TDGQ1VmhQrVbl0zK40Ke7ZXqp2AFzVcma+B0VKf11w8V/TLR4jIEUqX5pnqFRzzCXDDMEWE8YXJvFHxcDQwG9zoQ0lFtKuUQSA4JzyexPFW/e+j2a+BxLEHPeMljcfj0/vZDSKJToXWc+p/Um0MVOkBKG7kAIltPdVH8jcI1g0UEvX/mifOY6SZYXaInyV4HHmnv+WYJJ8Jek1aF6Mq442uDKQIDAQAB";
	private static Gson gson;
	private static HashMap<Class<?>, String> exceptionClasses = new HashMap<Class<?>, String>();

	/**
	 * Delegates to the billing Util with this app's keys and unlocker package name; synchronized,
	 * so concurrent checks run one at a time.
	 */
	public synchronized static boolean isLite(Context context) {
		return Util.isLite(context,true, PUBLIC_KEY, AUTOVERA_UNLOCKER_PACKAGE, UNLOCK_KEY);
	}

	/**
	 * Created on first use and then shared; synchronized so that two threads cannot each build
	 * their own instance.
	 */
	public static synchronized Gson getGson() {
		if (gson == null)
			gson = new Gson();
		return gson;
	}

	/**
	 * This name is what StatusUpdateStatuses compares against the "name" of each entry in a status
	 * update reply.
	 */
	public static String getName(Context context) {
		return Preferences.getScreenPreference(context, R.string.config_name);
	}

	/**
	 * True only when the stored name is both non-null and non-empty.
	 */
	public static boolean hasName(Context context) {
		String name = getName(context);
		return name != null && !"".equals(name);
	}

	public static void setName(Context context, String name) {
		Preferences.setScreenPreference(context, R.string.config_name, name);
	}

	/**
	 * exceptionClasses is handed over as the per-class map that notifyExceptionByClass works with.
	 */
	public static void notifyException(Context context, Throwable ex) {
		com.fenvolia.common.Util.notifyExceptionByClass(context, exceptionClasses, ex,
				R.drawable.ic_launcher, null, "black", "AutoVera");
	}

	public static void showToastLong(Context c, String text) {
		com.fenvolia.common.Util.showToastWithIconLong(c, text, R.drawable.ic_launcher);
	}

	public static void showToastShort(Context c, String text) {
		com.fenvolia.common.Util.showToastWithIconShort(c, text, R.drawable.ic_launcher);
	}

	public static void insertLogStatus(Context context, String text) {
		insertLog(context, text, false, "Received Status Updates");
	}

	public static void insertLogGCM(Context context, String text) {
		insertLog(context, text, false, "GCM");
	}

	public static void insertLogInfoUpdate(Context context, String text) {
		insertLog(context, text, false, "Vera Data Exchange");
	}

	public static void insertLogInfoUpdateSystem(Context context, String text) {
		insertLog(context, text, true, "Vera Data Exchange");
	}

	public static void insertLogGCMSystem(Context context, String text) {
		insertLog(context, text, true, "GCM");
	}

	public static void insertLogURL(Context context, String text) {
		insertLog(context, text, true, "URL");
	}

	public static void insertLogChangeStatus(Context context, String text) {
		insertLog(context, text, false, "Changing State");
	}

	public static void insertLogChangeStatusSystem(Context context, String text) {
		insertLog(context, text, true, "Changing State");
	}

	public static void insertLogGettingValue(Context context, String text) {
		insertLog(context, text, false, "Getting Value");
	}

	public static void insertLogGettingValueSystem(Context context, String text) {
		insertLog(context, text, true, "Getting Value");
	}

	public static void insertLogSystem(Context context, String text) {
		insertLog(context, text, true, null);
	}

	/**
	 * Every insertLog* wrapper ends here. debug is true for the *System variants and insertLogURL,
	 * which marks the entry as a system log. tag groups entries by topic and is null for
	 * insertLogSystem.
	 */
	private static void insertLog(Context context, String text, boolean debug,
			String tag) {
		ActivityLogTabs.insertLog(context, text, debug, R.string.config_system_logs, tag);
	}
	public static String getUsername(Context context) {
		return Preferences.getScreenPreference(context,
				R.string.config_username);
	}
	/**
	 * Both username and password must be non-null and non-empty for the account to count as set.
	 */
	public static boolean isUserSet(Context c){
		String user = getUsername(c);
		String pass = getPassword(c);
		return user != null && pass != null && !user.equals("") && !pass.equals("");}

	/**
	 * Fetches url and parses its JSON into returnClass, sending the stored session token for that
	 * url as the MMSSession parameter. When the body does not parse, the stored token is reset and
	 * the request is retried once with a fresh token. Any other exception, or a failed retry, is
	 * logged and the method returns null.
	 */
	public static <T> T  fromUrlWithToken(Context context,Class<T> returnClass,String url) throws IOException{
		T result=null;
		insertLogURL(context, url);
		try{
			result = UtilGson.fromUrl(
					returnClass,
					url,
					new BasicNameValuePair("MMSSession",
							AuthAResult.getTokenFromUrl(context, url)));
		}
		catch(JsonSyntaxException e){

			AuthAResult.resetStoredTokenForUrl(context,url);
			try{
				result = UtilGson.fromUrl(
						returnClass,
						url,
						new BasicNameValuePair("MMSSession",
								AuthAResult.getTokenFromUrl(context, url)));
			}
			catch(Exception e2){
				insertLogSystem(context, e2.getMessage());
			}
		}
		catch(Exception e){
			insertLogSystem(context, e.getMessage());
		}
		return result;		
	}
	public static String getPassword(Context context) {
		return Preferences.getScreenPreference(context,
				R.string.config_password);
	}

	/**
	 * Builds the URL with no extra parameters, through the list overload below.
	 */
	public static String getRequestUrl(Context context, String command, Vera vera) throws IOException{
		return getRequestUrl(context, command, vera, (List<Pair<String, String>>)null);
	}
	public static String getRequestUrl(Context context, String command, Vera vera, List<Pair<String, String>>params) throws IOException {
		StringBuilder basePath = null;
		String commandRequest = null;

		if(vera!=null){
					String username = UtilAutoVera.getUsername(context);
					String password = UtilAutoVera.getPassword(context);
					String ipAddress = vera.getIpAddress();
					String baseUrl = null;
					if (ipAddress == null || ipAddress.equals("")) {
						String serverAddress = vera.getActiveServer();
						String veraID = vera.getId();
						if (vera.isUI7()) {
							String relayServer = null;
							Device device = fromUrlWithToken(context, Device.class, "https://"+ serverAddress
									+ "/device/device/device/" + veraID);
							// If the device record cannot be fetched, a fixed placeholder relay
							// host is used, so a URL is still returned.
							if (device != null)
								relayServer = device.getServer_Relay();
							else
								relayServer = "notavailable.com";
							baseUrl ="https://"+relayServer
									+ "/relay/relay/relay/device/"
									+ vera.getId() 
									+  "/port_3480";
						} else {
							baseUrl ="https://"+ serverAddress + "/" + username
									+ "/" + password + "/" + veraID;
						}
					} else
						baseUrl = "http://" + ipAddress + ":3480";
					basePath = new StringBuilder(baseUrl);

				commandRequest = basePath.toString()
						+ "/data_request?id=" + command;
				if(params!=null){
					StringBuilder finalParams=new StringBuilder();;
					for(Pair<String, String> param:params){

						finalParams.append("&");
						finalParams.append(param.first);
						finalParams.append("=");
						finalParams.append(param.second);
					}

					commandRequest += finalParams.toString() ;
				}
			commandRequest+=  "&"
						+ "output_format" 
						+ "=" 
						+ "json";

			}
		return commandRequest;
	}
	/**
	 * Unlike the list overload, this one needs a non-null vera, never queries a relay server, adds
	 * no output_format parameter and logs the URL. Params are appended as &name=value in argument
	 * order.
	 */
	public static String getRequestUrl(Context context, String command, Vera vera, Pair<String, String>... params) {
		StringBuilder basePath = null;
		String commandRequest = null;
		String ipAddress = vera.getIpAddress();
		String baseUrl = null;
		String baseUrlForLog = null;
		if (ipAddress == null || ipAddress.equals("")) {
			String serverAddress = vera.getActiveServer();
			String username = getUsername(context);
			String password = getPassword(context);
			String veraID = vera.getId();
			baseUrl ="https://"+ serverAddress + "/" + username + "/" + password
					+ "/" + veraID;
			// The logged copy masks the password as *** so the credentials do not appear in the
			// system log.
			baseUrlForLog = "https://" + serverAddress + "/" + username + "/***"
					+ "/" + veraID;
		} else {
			baseUrl = "http://" + ipAddress + ":3480";
			baseUrlForLog = baseUrl;
		}
		basePath = new StringBuilder(baseUrl);
		commandRequest = basePath.toString() + "/data_request?id="
				+ command;
		for (Pair<String, String> param : params) {
			commandRequest += "&" + param.first + "=" + param.second;
		}
		// The part after baseUrl is reattached to the masked base, so the logged URL matches the
		// returned one except for the password.
		insertLogSystem(context, "Calling url: " + baseUrlForLog
				+ commandRequest.substring(baseUrl.length()));
		return commandRequest;
	}
	public static void refreshDevices(
			final Context context,final Vera vera, final Action<ArrayList<DeviceBase>> callbackDevicesRefreshed) {
		// Creates a refresher bound to this context and vera and hands it the callback.
		DeviceRefresherAllDevices refresher = new DeviceRefresherAllDevices(	context,vera);
		refresher.refresh(callbackDevicesRefreshed);
	}
	/**
	 * Treats "0", null and any number whose absolute value exceeds 1000 as no category. For
	 * example, "5" is a category and "-1500" is not. A non-numeric string throws
	 * NumberFormatException from parseInt.
	 */
	public static boolean isCategoryEmpty(String category) {
		return "0".equals(category)
				|| category == null
				|| Math.abs(Integer.parseInt(category)) > 1000;
	}


	// Finds the device with the given id in the JSON array
	private static JSONObject getDeviceById(JSONArray jsonDevices, int id)
			throws JSONException {
		for (int i = 0; i < jsonDevices.length(); i++) {
			JSONObject jsonDevice = jsonDevices.getJSONObject(i);
			int devId = jsonDevice.getInt("id");
			if (devId == id)
				return jsonDevice;
		}
		// Reached only when no element has a matching id.
		return null;

	}

	public static void refreshData(Context context, Vera vera) {
		refreshData(context, vera, null);

	}

	/**
	 * Chains four steps: refresh all devices, run GCM.init, fetch the status update registrations,
	 * then flag and save each stored device of this vera. callbackDone receives the refreshed
	 * device list and is called without a null check, so it must not be null.
	 */
	public static void refreshDevicesAndGCM(
			final Context context,final Vera vera,
			final Action<ArrayList<DeviceBase>> callbackDone) {
		refreshDevices(context, vera, new Action<ArrayList<DeviceBase>>() {
			@Override
			public void run(final ArrayList<DeviceBase> devices) {
				GCM.init(context, vera, new Runnable() {

					@Override
					public void run() {
						StatusUpdateStatuses.getStatusUpdateStatuses(context, vera,
								new Action<StatusUpdateStatuses>() {
									@Override
									public void run(
											StatusUpdateStatuses statuses) {

										final DeviceDB deviceDB = DeviceDB.getHelper(context);
										Devices devicesFromDB = deviceDB
												.selectForVera(vera);
										for (com.fenvolia.autovera.device.Device deviceFromDB : devicesFromDB) {
											boolean hasStatusFromGCM=false;
											for (StatusUpdateStatus statusFromGCM : statuses) {
												// Matching compares the status id string with the
												// device number. Example: with statuses "12" and
												// "7", a device numbered "12" is flagged true and
												// one numbered "3" false.
												if(statusFromGCM.getId().equals(deviceFromDB.getNumber())){
													hasStatusFromGCM=true;
													break;
												}
											}
											deviceFromDB
													.setStatusUpdates(hasStatusFromGCM);
											deviceDB.update(deviceFromDB);
										}
										// callbackDone is posted through a new UIHandler rather
										// than called directly from the status callback.
										UIHandler uiHandler = new UIHandler();
										uiHandler.post(new Runnable() {
											@Override
											public void run() {
												callbackDone.run(devices);

											}
										});

									}
								});

					}
				});

			}
		});
	}

	/**
	 * Without a username and password nothing is fetched, and callbackDone runs at once when
	 * non-null. Otherwise user data is updated first, then devices are refreshed, then GCM.init
	 * receives callbackDone. The Locator result is not used here.
	 */
	public static void refreshData(final Context context, final Vera vera,
			final Runnable callbackDone) {
		if (isUserSet(context)) {
			// If it's set then lets get the userdata
			GetterLocatorUI7 getterLocator = new GetterLocatorUI7(context);
			getterLocator.updateUserData(new Action<Locator>() {
				@Override
				public void run(Locator result) {
					// Refresh all the devices in the beginning

					refreshDevices(context, vera,
							new Action<ArrayList<DeviceBase>>() {

								@Override
								public void run(
										final ArrayList<DeviceBase> devices) {
									GCM.init(context, vera, callbackDone);

								}

							});

				}
			});

		} else {
			if (callbackDone != null)
				callbackDone.run();
		}
	}

	/**
	 * A device counts as automatic only when its number and its name are both null or empty.
	 */
	public static boolean isAutomaticDevice(String number, String name) {
		return (number == null || number.equals(""))
				&& (name == null || name.equals(""));
	}

	/**
	 * Unlocks the overlord achievement when each category before the first one with id "0" has at
	 * least one device in devicesThatMatchCategories with that category id. If the achievement is
	 * already unlocked locally, the method returns at once.
	 */
	public static void checkCategoriesForOverlordAchievement(Context context,
			Devices devicesThatMatchCategories) {
		if (UtilAchievements.isAchievementUnlockedLocally(context,
				R.string.achievement_automation_overlord))
			return;
		Categories categories = Categories.getCategories(context);
		boolean allCategoriesHavePlugins=true;
		for (Category category : categories) {
			// Categories after the first "0" id are never checked. With no categories, or with "0"
			// first, the achievement unlocks.
			if ("0".equals(category.getId()))
				break;
			boolean categoryHasPlugin = false;
			for (com.fenvolia.autovera.device.Device device : devicesThatMatchCategories) {
				if (!category.getId().equals(device.getCategory()))
					continue;
				categoryHasPlugin = true;
				break;
			}
			allCategoriesHavePlugins&=categoryHasPlugin;
			// One category without a device decides the result, so the scan stops there. Example:
			// categories 1, 2 and 3 with devices only in 1 and 3 stop at 2, and nothing is
			// unlocked.
			if(!categoryHasPlugin) break;
		}
		if(allCategoriesHavePlugins){
			UtilAchievements.unlockAchievement(context,
					R.string.achievement_automation_overlord);
		}
	}
}
