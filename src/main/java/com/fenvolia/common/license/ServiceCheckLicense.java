/*
 * Runs a license handshake between two apps over explicit service intents and caches each answer
 * in screen preferences, keyed by package name. A caller runs checkLicences. When nothing positive
 * is cached, or the last positive answer is older than 7 days, it starts this same service class
 * inside the target package, passing the caller's package name and a public key. That instance
 * runs License.check and then starts this class back inside the caller's package, with IS_LICENSED
 * or IS_NOT_LICENSED holding its own package name. The receiving instance logs the answer and
 * stores it. It also broadcasts an unlock when its own package was not yet stored as licensed.
 */
package com.fenvolia.common.license;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenvolia.common.Preferences;
import com.fenvolia.common.Util;
import com.fenvolia.log.ActivityLogTabs;

public class ServiceCheckLicense extends Service {
	private static final String LITE_CHECKING_BABY = "liteCheckingBaby";
	private static final String LITE_CACHED = "liteCached";
	private static final String LICENSE = "License";
	/**
	 * Id of the lite-version notification, which is cancelled when a licensed answer arrives.
	 */
	public static final int LITE_VERSION_NOTIFICATION_ID = 12321;
	public static final String CALLBACK_SERVICE_PACKAGE = "callbackservice";
	/**
	 * The same class name is used on both sides, so every participating app must ship this service
	 * under this name.
	 */
	public static final String CALLBACK_SERVICE_CLASS = "com.fenvolia.common.license.ServiceCheckLicense";
	public static final String LICENSED_APP_PUBLIC_KEY = "blaslsi";
	/**
	 * Used as an extra key, as the unlock broadcast action and as the prefix of the per-package
	 * preference key.
	 */
	public static final String IS_LICENSED = "islicensed";
	public static final String IS_NOT_LICENSED = "isnotlicensed";
	
	public static final String LICENSE_TIME = "licenseTime";

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Request branch: both the callback package and the key must be present before a check is
		// run for another app.
		if (intent.hasExtra(CALLBACK_SERVICE_PACKAGE)
				&& intent.hasExtra(LICENSED_APP_PUBLIC_KEY)) {
			Log.v(LICENSE, "Received request from lite app");
			String publicKey = intent
					.getStringExtra(LICENSED_APP_PUBLIC_KEY);
			License license = new License(this, publicKey);
			final String serviceToCallForResult = intent
					.getStringExtra(CALLBACK_SERVICE_PACKAGE);
			// The first runnable reports licensed and the second reports not licensed. Both target
			// CALLBACK_SERVICE_CLASS in the requesting package and send this app's package name,
			// which the receiver then uses as its preference key suffix.
			license.check(new Runnable() {
				@Override
				public void run() {
					Intent intentCallback = new Intent();
					intentCallback.setClassName(serviceToCallForResult,
							CALLBACK_SERVICE_CLASS);
					intentCallback.putExtra(
							ServiceCheckLicense.IS_LICENSED, getPackageName());
					startService(intentCallback);
				}
			}, new Runnable() {
				@Override
				public void run() {
					Intent intentCallback = new Intent();
					intentCallback.setClassName(serviceToCallForResult,
							CALLBACK_SERVICE_CLASS);
					intentCallback.putExtra(
							ServiceCheckLicense.IS_NOT_LICENSED,
							getPackageName());
					startService(intentCallback);
				}
			}, 3);
		}

		// Response branch: the extra's value is the responding package, so the stored result is
		// keyed by that package and not by this app.
		if (intent.hasExtra(ServiceCheckLicense.IS_LICENSED)) {
			ActivityLogTabs.insertLicenseLog(this, "Received response from full version app: licensed");
			// The unlock is announced only while this app's own package is still unlicensed in
			// preferences. The check runs before setLicensed, so storing first could hide the
			// broadcast when both packages are the same.
			if (!ServiceCheckLicense.isLicensedDefaultFalse(this,getPackageName())){
				ServiceCheckLicense.broadcastFullUnlocked(this);
				Util.cancelNotification(this, ServiceCheckLicense.LITE_VERSION_NOTIFICATION_ID);
			}
			setLicensed(this, intent.getStringExtra(ServiceCheckLicense.IS_LICENSED), true);
		}
		if (intent.hasExtra(ServiceCheckLicense.IS_NOT_LICENSED)){
			ActivityLogTabs.insertLicenseLog(this, "Received response from full version app: not licensed");
			setLicensed(this, intent.getStringExtra(ServiceCheckLicense.IS_NOT_LICENSED), false);
		}

		// Runs after every start, whichever of the three branches ran.
		stopSelf();
	}

	/**
	 * Sends a local broadcast with no extras for in-process receivers, then a system broadcast
	 * with the same action that carries this package's name.
	 */
	public static void broadcastFullUnlocked(Context c) {
		LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent(IS_LICENSED));
		Intent intentIsLicensed = new Intent(IS_LICENSED);
		intentIsLicensed.putExtra(IS_LICENSED, c.getPackageName());
		c.sendBroadcast(intentIsLicensed);
	}

	/**
	 * The timestamp is refreshed only on a positive answer, so the 7-day recheck in checkLicences
	 * counts from the last licensed result.
	 */
	private static void setLicensed(Context c, String packageName, boolean value) {
		Preferences.setScreenPreference(c, getLicensedPref(packageName), value);
		if (value){
			Preferences.setScreenPreferenceNow(c, getLicensedTimePref(packageName));
		}
	}

	/**
	 * These three readers differ only in the value returned when nothing is stored yet for the
	 * package.
	 */
	public static boolean isLicensedDefaultFalse(Context c, String packageName) {
		return Preferences.getScreenPreferenceBoolean(c, getLicensedPref(packageName),false);
	}
	
	public static boolean isLicensedDefaultTrue(Context c, String packageName) {
		return Preferences.getScreenPreferenceBoolean(c, getLicensedPref(packageName),true);
	}

	public static boolean isLicensed(Context c, String packageName, boolean defaultLicenced) {
		return Preferences.getScreenPreferenceBoolean(c, getLicensedPref(packageName),defaultLicenced);
	}
	
	/**
	 * Example: if the package was licensed 3 days ago, nothing happens. If it is unlicensed, every
	 * call re-checks. If the target app is not installed, false is stored without any network use.
	 * With no connection, nothing is stored and the cached value stays.
	 */
	public static void checkLicences(Context c, String packageName, String publicKey){
		boolean isLicensed = isLicensedDefaultFalse(c, packageName);
		boolean hasPassed7Days = Preferences.hasPassedDays(c, getLicensedTimePref(packageName), 7, false);
		if (!isLicensed || hasPassed7Days){
			if (!ServiceCheckLicense.doesPackageExists(c, packageName)){
				ActivityLogTabs.insertLicenseLog(c, packageName + " not present to check license");
				setLicensed(c, packageName, false);
			}
			else{
				boolean isThereInternetConnection = Util.isThereInternetConnection(c);
				if (isThereInternetConnection){
					Intent intentCheckLicense = new Intent();
					intentCheckLicense.setClassName(packageName,
							CALLBACK_SERVICE_CLASS);
					intentCheckLicense.putExtra(CALLBACK_SERVICE_PACKAGE,
							c.getPackageName());
					intentCheckLicense.putExtra(LICENSED_APP_PUBLIC_KEY,
							publicKey);

					// startService throws SecurityException when the target service cannot be
					// started from here. This is logged and the cached state is left unchanged.
					try{
						c.startService(intentCheckLicense);
						ActivityLogTabs.insertLicenseLog(c, "Started License Checking service");
					}
					catch (SecurityException e){
						String error = "Cant' verify license: " + e.toString();
						ActivityLogTabs.insertLog(c, error, LICENSE);
						Log.v(LICENSE,error);
					}
				}
				else{
					ActivityLogTabs.insertLicenseLog(c, "Can't check license for " + packageName + ": no internet connection.");
				}
			}
		}
	}
	
	/**
	 * Only NameNotFoundException counts as absent; any successful lookup means installed.
	 */
	public static boolean doesPackageExists(Context c, String targetPackage) {
	    PackageManager pm = c.getPackageManager();
	    try {
	        pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	    return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The key is the IS_LICENSED constant followed by the package name, giving one flag per
	 * checked package.
	 */
	private static String getLicensedPref(String packageName) {
		return IS_LICENSED + packageName;
	}
	
	private static String getLicensedTimePref(String packageName) {
		return LICENSE_TIME + packageName;
	}

	

	/**
	 * Throttles the unlocker check. Within 3 seconds of the last stored check time, the cached
	 * answer is returned. Otherwise Util.otherAppLicensed is asked again, and the result and the
	 * time are saved. Example: a check at 0 s computes, a call at 2 s returns the cache, and a
	 * call at 4 s computes again. The method is synchronized so that concurrent callers do not
	 * interleave the read and the writes.
	 */
	public synchronized static boolean isLiteWithUnlocker(final Context c, String unlockerPackage, String unlockerPublicKey){
		boolean isLite = false;
		if (!Preferences.hasPassedSeconds(c, LITE_CHECKING_BABY, 3)){
			isLite = Preferences.getScreenPreferenceBoolean(c, LITE_CACHED);
		}
		else{
			if (!Util.otherAppLicensed(c, unlockerPackage, false, unlockerPublicKey))
			{
				isLite = true;
			}
			Preferences.setScreenPreference(c, LITE_CACHED, isLite);
			Preferences.setScreenPreferenceNow(c, LITE_CHECKING_BABY);
		}
		return isLite;
	}
}
