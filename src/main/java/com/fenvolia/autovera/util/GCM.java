/*
 * Obtains a Google Cloud Messaging registration id, caches it in private preferences, and sends it
 * with the user's device name to the AutoVera plugin device on a Vera. init reads the cached id;
 * if it is empty it registers on a background AsyncTask and only afterwards calls
 * updateGCMKeyOnVera, otherwise it sends straight away. A cached id is reused only while the app
 * version matches the one it was saved with and its seven-day expiry hasn't passed. Progress and
 * failures go to the GCM log.
 */
package com.fenvolia.autovera.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.action.DeviceActionSetDeviceId;
import com.fenvolia.autovera.activity.ActivityMain;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;

import java.io.IOException;
import java.sql.Timestamp;

public class GCM {
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";
	/**
	 * 1000 * 3600 * 24 * 7 = 604,800,000 ms, seven days; the product fits in an int before
	 * widening to long.
	 */
	public final static long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;
	static final String TAG = "AutoVeraGCM";
	/**
	 * Created lazily by whichever step first needs it.
	 */
	GoogleCloudMessaging gcm;

	/**
	 * Shared by init, the background task and updateGCMKeyOnVera; an empty string means no usable
	 * registration.
	 */
	String regid;
	Context context;
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static void init(Context context, Vera vera, final Runnable callback) {
		(new GCM(context, vera)).init(callback);
	}

	public GCM(Context context, Vera vera) {
		this.context = context;
		this.vera = vera;
	}

	private Vera vera;

	public void init(final Runnable callback) {
		// Returns "" when no id is stored, the version differs or the id expired, which triggers a
		// fresh registration.
		regid = getRegistrationId();

		if (regid.length() == 0) {
				registerBackground(new Runnable() {
					
					@Override
					public void run() {
						if (gcm == null) {
							gcm = GoogleCloudMessaging.getInstance(context);
						}
						updateGCMKeyOnVera(callback);
					}
				});
				return;
		}
		updateGCMKeyOnVera(callback);
	}

	/**
	 * Registration blocks, so it runs in doInBackground; the callback runs in onPostExecute
	 * whether registration succeeded or not. On IOException regid stays empty, so
	 * updateGCMKeyOnVera then logs the empty-key message.
	 */
	private void registerBackground(final Runnable callback) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}

					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration id=" + regid;

					UtilAutoVera.insertLogGCM(context, "Registered for GCM. Can now receive status updates.");
					// Saved only after a successful register call, so failures leave the
					// preferences untouched.
					setRegistrationId(regid);

				} catch (IOException ex) {
					UtilAutoVera.insertLogGCM(context, "Can't register for GCM: " + ex.getMessage());
					msg = "Error :" + ex.getMessage();

				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				callback.run();
			}
		}.execute(null, null, null);
	}

	/**
	 * Every exit path runs the callback exactly once. The key is sent only if it is non-blank, a
	 * user is set, the plugin device exists and a device name is set. The name is sent raw, since
	 * DeviceService encodes every value.
	 */
	public void updateGCMKeyOnVera(final Runnable callback) {


		if (regid == null || regid.trim().equals("") || !UtilAutoVera.isUserSet(context)) {
			if (!UtilAutoVera.isUserSet(context)) {
				UtilAutoVera.insertLogGCM(context, "Can't set GCM key. Username and password are not set.");
			}

			if (regid == null || regid.trim().equals("")) {
				UtilAutoVera.insertLogGCM(context, "Can't set GCM key. key is empty. Try refreshing again.");
			}
			callback.run();
			return;
		}

		UtilAutoVera.insertLogGCM(context, "Sending GCM key to AutoVera plugin on the Vera...");
		Device device = vera.getAutoVeraDevice();
		if (device == null) {
			UtilAutoVera.insertLogGCM(context, "Can't send GCM key to the Vera. Can't find AutoVera plugin device there. Try refreshing your Veras on the \"Your Veras\" screen.");
			callback.run();
			return;
		}

		if (!UtilAutoVera.hasName(context)) {
			Util.notify(context, R.drawable.ic_launcher, "Can't receive Status Updates", "Please set device name", new Intent(context, ActivityMain.class), false);
			callback.run();
			return;
		}

		String name = UtilAutoVera.getName(context);

		device.doService(new DeviceActionSetDeviceId(context, regid, name), new Action<String>() {

			@Override
			public void run(String result) {
				// Any reply containing "OK" counts as success; null or other text is logged as an
				// error.
				if (result != null && result.contains("OK")) {
					UtilAutoVera.insertLogGCM(context, "GCM key successfully sent to the Vera! Status updates will be sent!");
				} else {
					UtilAutoVera.insertLogGCM(context, "Error sending GCM key to the Vera: " + result);
				}

				callback.run();
			}
		});
	}

	/**
	 * Stores the id with the current versionCode and an expiry seven days from now; commit writes
	 * synchronously, which here happens on the AsyncTask thread.
	 */
	private void setRegistrationId(String reg) {
		SharedPreferences prefs = getGCMPreferences();
		int appVersion = getAppVersion();
		UtilAutoVera.insertLogGCMSystem(context, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, reg);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;

		UtilAutoVera.insertLogGCMSystem(context, "Setting registration expiry time to " + new Timestamp(expirationTime));
		editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);
		editor.commit();
	}

	public String getRegistrationId() {
		final SharedPreferences prefs = getGCMPreferences();
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() == 0) {
			UtilAutoVera.insertLogGCMSystem(context, "Registration not found.");
			return "";
		}
		// The Integer.MIN_VALUE default makes an id saved without a version fail the comparison
		// against any ordinary versionCode.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion();
		if (registeredVersion != currentVersion || isRegistrationExpired()) {
			UtilAutoVera.insertLogGCMSystem(context, "App version changed or registration expired.");
			return "";
		}
		return registrationId;
	}

	private SharedPreferences getGCMPreferences() {
		return context.getSharedPreferences("GCMPrefs", Context.MODE_PRIVATE);
	}

	/**
	 * versionCode is what ties a saved id to the build that registered it.
	 */
	private int getAppVersion() {

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}

	}

	private boolean isRegistrationExpired() {
		final SharedPreferences prefs = getGCMPreferences();
		// The -1 default makes a missing expiry count as expired, since the current time is always
		// greater.
		long expirationTime = prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
		// checks if the information is not stale
		return System.currentTimeMillis() > expirationTime;
	}

}
