/*
 * Sends screen views and events to two Google Analytics trackers. The per-app tracker is built
 * from the global_tracker XML config, and the global one has its app version set to the app label
 * plus its version name. Both come from one lazily created GoogleAnalytics instance, and the
 * synchronized getters build each object only once. Every hit carries custom dimension 1, set to
 * "lite" or "full" from the licensing checks. Activity views and Tasker broadcasts go to both
 * trackers, trackEvent only to the per-app one and trackEventGlobal only to the global one.
 */
package com.fenvolia.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.billing.Util;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.common.tasker.BroadcastReceiverTasker;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.Map;

public class Analytics {
	 private static Tracker tracker;
	    private static GoogleAnalytics googleAnalytics;
		public static boolean isAnalyticsEnabled(Context context) {
			return !Preferences.getScreenPreferenceBoolean(context, R.string.config_google_analytics_disable);
		}
	    synchronized public static Tracker getTracker(Context context) {
	        if (tracker == null) {
				tracker = getGoogleAnalytics(context).newTracker(R.xml.global_tracker);
	        }

	        return tracker;
	    }
	    synchronized public static GoogleAnalytics getGoogleAnalytics(Context context) {
			if (googleAnalytics == null) {
				googleAnalytics = GoogleAnalytics.getInstance(context);
				// The disable preference is read only when the instance is first created; later
				// changes to it do not affect this instance.
				boolean dryRun = !isAnalyticsEnabled(context);
				if (Debug.isDebuggerConnected() || dryRun) {
					// Dry run stops hits from being sent, both under an attached debugger and when
					// analytics is turned off; the one-second dispatch period pushes queued hits
					// quickly.
					googleAnalytics.setDryRun(true);
					googleAnalytics.setLocalDispatchPeriod(1);
				}
			}

			return googleAnalytics;
		}

	    private static Tracker trackerGlobal;
		synchronized public static Tracker getTrackerGlobal(Context context) {
	        if (trackerGlobal == null) {
	        	trackerGlobal = getGoogleAnalytics(context).newTracker("UA-00000000-0");
	        	// If the package lookup fails, the exception is swallowed and the tracker is kept
	        	// without an app version; for a label "Notes" with version "2.1" the version
	        	// string is "Notes 2.1".
	        	try {
	        		String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	        		ApplicationInfo applicationInfo = context.getApplicationInfo();
	        		String name = context.getString(applicationInfo.labelRes);
					String appAndVersion = name + " " + version;
					trackerGlobal.setAppVersion(appAndVersion);
				} catch (PackageManager.NameNotFoundException e) {

				}

	        }

	        return trackerGlobal;
	    }

	    public static void trackActivity(Activity activity) {
	    	trackActivity(activity,null);
	    }
	    /**
	     * The suffix is appended with a dot to both names, e.g. com.x.MainActivity with "settings"
	     * gives "MainActivity.settings" for the per-app tracker and "com.x.MainActivity.settings"
	     * for the global one.
	     */
	    public static void trackActivity(Activity activity, String sufix) {
	    	Class<? extends Activity> activityClass = activity.getClass();
			String simpleName = activityClass.getSimpleName();
			String name = activityClass.getName();
			if (sufix!=null) {
				String toAppend = "." + sufix;
				simpleName += toAppend;
				name += toAppend;
			}
			trackActivity(activity, simpleName, name);
	    }

		public static void trackActivity(Activity activity, String simpleName, String name) {

			Tracker tracker = getTracker(activity);
			Tracker trackerGlobal = getTrackerGlobal(activity);
			tracker.setScreenName(simpleName);
			trackerGlobal.setScreenName(name);
			String customDimension = getCustomDimension(activity);
			// One hit map is sent to both trackers; only the screen name set on each tracker
			// differs.
			Map<String, String> hit = new HitBuilders.AppViewBuilder().setCustomDimension(1, customDimension).build();
			tracker.send(hit);
			trackerGlobal.send(hit);
		}

		public static final String CATEGORY_ALPHA = "Alpha";
		public static void trackEvent(Context context, String category, String action) {
			trackEvent(context, category, action, null);
		}
		public static void trackEvent(Context context, String category, String action, String label) {
			trackEventWithExtraStuff(context, category, action, label, null);
		}

		public static void trackEventWithExtraStuff(Context context, String category, String action, String label, Action<HitBuilders.EventBuilder> eventModifier) {
			// A null context makes the call do nothing.
			if (context!=null) {
				Tracker tracker = getTracker(context);
				String customDimension = getCustomDimension(context);
				HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
						.setCategory(category)
						.setAction(action)
						.setLabel(label)
						.setCustomDimension(1,customDimension);
				// The modifier runs after the standard fields are set, so it can add fields or
				// overwrite the category, action, label or dimension.
				if (eventModifier!=null) eventModifier.run(eventBuilder);
				tracker.send(eventBuilder
						.build());
			}
		}

	    public static void trackEventGlobal(Context context, String category, String action) {
	    	trackEventGlobal(context, category, action, null);
	    }
	    public static void trackEventGlobal(Context context, String category, String action, String label) {
	    	if (context!=null) {
	    		Tracker tracker = getTrackerGlobal(context);
				String customDimension = getCustomDimension(context);
	    		tracker.send(new HitBuilders.EventBuilder()
	    		.setCategory(category)
	    		.setAction(action)
	    		.setLabel(label).setCustomDimension(1, customDimension)
	    		.build());
	    	}
	    }

	    public static void trackBroadcastReceiverTasker(Context context, BroadcastReceiverTasker broadcastReceiverTasker, IntentTaskerPlugin taskerIntent, String info) {
	    	Tracker tracker = getTracker(context);
			Tracker trackerGlobal = getTrackerGlobal(context);
			// Category and action are the class names of the receiver and the intent, and the hit
			// goes to both trackers.
			String receiverCategory = broadcastReceiverTasker.getClass().getName();
			String receiverAction = taskerIntent.getClass().getName();
			String customDimension = getCustomDimension(context);
			Map<String, String> hit = new HitBuilders.EventBuilder().setCategory(receiverCategory).setAction(receiverAction).setLabel(info).setCustomDimension(1, customDimension).build();
			tracker.send(hit);
			trackerGlobal.send(hit);
	    }

		/**
		 * Counts as lite only when the in-app check reports lite and neither the package itself
		 * nor its ".unlock" companion reports a license; any one of these makes the install
		 * "full".
		 */
		private static boolean isLite(Context context) {
			String packageName = context.getPackageName();
			boolean liteInApp = Util.isLiteDirect(context);
			boolean liteSelf = !ServiceCheckLicense.isLicensedDefaultFalse(context, packageName);
			boolean liteUnlock = !ServiceCheckLicense.isLicensedDefaultFalse(context,packageName + ".unlock");
			return liteInApp && liteSelf && liteUnlock;
		}
		private static String getCustomDimension(Context context) {
			return isLite(context) ? "lite" : "full";
		}
}
