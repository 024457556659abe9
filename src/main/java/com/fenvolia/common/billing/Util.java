/*
 * Decides whether the app runs as the lite edition by combining an AutoApps license, in-app
 * purchases and an optional separately installed full package, caching the answers in screen
 * preferences. The in-app check is asynchronous: IabHelper setup, then an inventory query for the
 * "full" or "fullsub" SKU, then the stored full flag is updated and an optional callback runs. It
 * also tracks a trial window: the first-use time is loaded from or saved to cloud state, copied
 * locally, and compared with the current time plus a number of days.
 */
package com.fenvolia.common.billing;

import android.content.Context;
import android.text.format.Time;

import com.fenvolia.autoapps.BroadcastReceiverAutoApps;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.log.ActivityLogTabs;

import java.util.Date;

public class Util {

	private static final String LITE_CHECKING_BABY = "liteCheckingBaby";
    private static final String LITE_CACHED = "liteCached";
    private static String IS_FULL = "isfull";
	private static String TRANSACTIONS_RESTORED = "transrestored";
	/**
	 * Counts only the AutoApps license: there is no in-app check and no separate package.
	 */
	public static synchronized boolean isLiteAutoApps(Context mContext) {
		return isLite(mContext, false, null, null, null);
	}
	
	public static synchronized boolean isLite(Context mContext, boolean inApp, String publicKey, String separateFullPackageName, String separateFullPublicKey) {
        // A cached lite result is rechecked after 10 seconds, and a cached full result only after
        // 86400 seconds (one day); an empty cache counts as lite.
        int cacheSeconds = Preferences.getScreenPreferenceBoolean(mContext, LITE_CACHED,true)?10:86400;
		if (Preferences.hasPassedSeconds(mContext, LITE_CHECKING_BABY, cacheSeconds, false, false)) {
			boolean isLite = true;

			// The sources are checked in order, and each later one runs only while the result is
			// still lite.
			if (isLite)
				isLite = !BroadcastReceiverAutoApps
						.checkAutoAppsLicense(mContext);
			if (isLite) 
			{
				// This returns the stored in-app flag at once; the inventory query it starts
				// updates that flag later, not this result.
				if(inApp)
					isLite = isLite(mContext, publicKey);
			}
			if(isLite && separateFullPackageName!=null)
			{
				isLite = !com.fenvolia.common.Util.otherAppLicensed(mContext, separateFullPackageName, false, separateFullPublicKey);
			}
			
			//If the check says it's not lite but we're on the bad list, 
			//don't save the results so it's re-checked sooner, 
			//and treat it as lite.
			if (isLite
					|| !com.fenvolia.common.Util.isBad(mContext)) {
                Preferences.setScreenPreference(mContext, LITE_CACHED,isLite);
				Preferences.setScreenPreferenceNow(mContext, LITE_CHECKING_BABY);
				return isLite;
			}
			// Reports lite without caching or resetting the timestamp, so the next call checks
			// again.
			return true;
		} else {
			return Preferences.getScreenPreferenceBoolean(mContext, LITE_CACHED,true);
		}

	}

	private static boolean isLite(Context context) {
		boolean lite = !Preferences.getScreenPreferenceBoolean(context,
                IS_FULL);
        return lite;
	}
	
	public static boolean isLiteDirect(Context context)
	{
		return !Preferences.getScreenPreferenceBoolean(context, IS_FULL);
	}
	
	public static boolean isLite(Context context, String publicKey) {
		isLiteWithCheck(context, publicKey, null);
		return isLite(context);
	}
	
	public static boolean isLite(final Context context, String publicKey, Action<Boolean> action) {
		isLiteWithCheck(context, publicKey, action);
		return !Preferences.getScreenPreferenceBoolean(context, IS_FULL);
	}
	
	public static void isLiteWithCheck(final Context context, String publicKey, final Action<Boolean> action) {
		// With a null key nothing runs, and the callback is never called.
		if (publicKey != null) {
			final IabHelper mHelper = new IabHelper(context, publicKey);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inv) {
								// Both query failure and setup failure report the stored flag,
								// leaving it unchanged.
								if (result.isFailure()) {
									if (result != null)
										ActivityLogTabs.insertLicenseLog(context,
												"In-app licence failed: " + result.getMessage());
									if (action != null)
										action.run(isLite(context));
								} else {
									boolean lite = true;
									boolean full =   inv.hasPurchase("full")
													|| inv.hasPurchase("fullsub");
									if (full)
									{
										// Broadcasts the unlock only when the stored flag still
										// said lite, that is, on the change from lite to full.
										if(Util.isLite(context))
										{
											ServiceCheckLicense.broadcastFullUnlocked(context);
										}
										lite = false;
									}
									// Stores the query result either way, so a missing purchase
									// resets a flag that was previously stored as full.
									Util.setFullBought(context, full);
									if(action!=null)
										action.run(lite);
								}

							}
						});
					} else if(action!=null)
						action.run(isLite(context));

				}
			});
		}
	}

	public static void setFullBought(Context mContext, boolean mFullPackageBought) {
		Preferences.setScreenPreference(mContext, IS_FULL, mFullPackageBought);
	}

	public static void setTransactionsRestored(Context c, boolean restored) {

		Preferences.setScreenPreference(c, TRANSACTIONS_RESTORED, restored);
	}
	
	public static boolean isTransactionsRestored(Context c) {

		return Preferences.getScreenPreferenceBoolean(c, TRANSACTIONS_RESTORED);
	}

	private static final String LOCALFIRSTTIME = "localfirsttime";
	
	static public void setLocalFirstTime(Context c, long firstTime)
	{
		Preferences.setScreenPreference(c, LOCALFIRSTTIME, firstTime);
	}
	
	static public long getLocalFirstTime(Context c)
	{		
		return Preferences.getScreenPreferenceLong(c, LOCALFIRSTTIME, 0);
	}
	
	static public void setFirstTimeFromCloud(final Context c, final Action<Boolean> callbackSuccess)
	{
		// If cloud state exists, its first time is copied locally and the callback gets true.
		// Otherwise the current time is saved, and the state is read back to confirm the save.
		// callbackSuccess must be non-null because it is always called.
		new CloudSaveStateBilling(c).load(CloudSaveStateBilling.class, new Action<CloudSaveStateBilling>() {
			public void run(CloudSaveStateBilling result) {
				if (result != null)
				{
					setLocalFirstTime(c, result.getFirstTime());
					callbackSuccess.run(true);
				}
				else
				{
					final long now = new Date().getTime();
					CloudSaveStateBilling cloudBilling = new CloudSaveStateBilling(c);
					cloudBilling.setFirstTime(now);
					cloudBilling.save(false);	
					// The local first time is set only when the read-back returns state, and the
					// callback reports whether it did.
					cloudBilling.load(CloudSaveStateBilling.class, new Action<CloudSaveStateBilling>() {
						public void run(CloudSaveStateBilling result) {
							if (result != null)
								setLocalFirstTime(c, now);
							callbackSuccess.run(result!=null);
						}
					}, false);
				}
			}
		}, false);
	}
	
	static public boolean isInTrialPeriod(Context c,int daysOfTrial)
	{		
		// Returns false when no first time is stored, because the limit is then null.
		Time limit = getTrialLimit(c, daysOfTrial);
		boolean inTrialPeriod = false;
		if(limit!=null)
		{
			Time now = new Time();
	        now.setToNow();
	        inTrialPeriod = now.before(limit);
		}
		
		return inTrialPeriod;
	}
	

	
	static public Time getTrialLimit(Context c, int daysOfTrial)
	{
		Time limit = null;
		long firsttime = getLocalFirstTime(c);
		// A stored value of 0 means no first time is known, so the limit stays null.
		if (firsttime != 0)
		{
			limit = new Time();
			limit.set(firsttime);
			// Adds days to the day of the month and lets normalize carry the overflow: day 28 plus
			// 7 gives 35, which rolls into the next month.
			limit.monthDay += daysOfTrial; 
			limit.normalize(false);
		}
        
		return limit;
	}

	static public String getFormattedTrialLimit(Context c, int daysOfTrial)
	{		
		Time limit = getTrialLimit(c, daysOfTrial);
		String formatted = null;
		// Returns null when no limit exists, otherwise a "year-month-day hour:minute:second"
		// string.
		if(limit!=null)
			formatted = getTrialLimit(c, daysOfTrial).format("%Y-%m-%d %H:%M:%S");
		return formatted;
	}
}
