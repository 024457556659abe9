/*
 * Screen that unlocks the full version. It starts the billing helper, checks owned purchases, then
 * offers a trial subscription, a one-time purchase, or a redirect to an external unlock app.
 * Control runs through chained callbacks: setup must finish before the inventory query, and the
 * query result decides which flow starts. Every purchase result finishes the activity. The static
 * helpers let other screens start it: they build its intent, attach click handlers to locked
 * preferences, or show a chooser between in-app and store purchase.
 */
package com.fenvolia.common.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Advertisement;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.billing.IabHelper.OnIabPurchaseFinishedListener;
import com.fenvolia.common.billing.IabHelper.OnIabSetupFinishedListener;
import com.fenvolia.common.billing.IabHelper.QueryInventoryFinishedListener;
import com.fenvolia.common.dialogs.Dialog2Choices;
import com.fenvolia.common.dialogs.DialogOk;
import com.fenvolia.common.dialogs.DialogOkCancel;

public class ActivityBuyFullVersion extends Activity {
	// In app billing stuff
	IabHelper mHelper;
	public final static String FULL_VERSION_SKU = "full";
	public final static String FULL_VERSION_SUBSCRIPTION_SKU = "fullsub";
	/**
	 * Intent extra keys. getBuyFullVersionActivityIntent writes them and onCreate reads them back,
	 * so both sides must use these same constants.
	 */
	public static final String PUBLIC_KEY = "publickey";
	private static final String SUBSCRIPTION_OPTION = "subscriptionoption";
	private static final String SUBSCRIPTION_OPTION_NUMBER_OF_DAYS = "subscriptionoptionnumberofdays";
	private static final String BUY_THROUGH_AUTOAPPS = "buythroughautoapps";
	private Activity context;
	/**
	 * Shown from creation until setup fails or the inventory query returns, and dismissed on both
	 * paths.
	 */
	ProgressDialog progressPurchase = null;
	String publicKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		progressPurchase = new ProgressDialog(context);
		progressPurchase.setTitle("Checking purchase...");
		progressPurchase.show();
		
		publicKey = getIntent().getStringExtra(PUBLIC_KEY);
		// With no extras, the screen offers no trial, uses 7 trial days and buys directly through
		// billing.
		final boolean hasTrial = getIntent().getBooleanExtra(SUBSCRIPTION_OPTION, false);
		final int numberOfDays = getIntent().getIntExtra(SUBSCRIPTION_OPTION_NUMBER_OF_DAYS, 7);
		final boolean shouldUseAutoApps = getIntent().getBooleanExtra(BUY_THROUGH_AUTOAPPS, false);
		mHelper = new IabHelper(this, publicKey);

		// Setup is asynchronous. The inventory query is only issued inside the success branch
		// because the helper cannot query before it is connected.
		mHelper.startSetup(new OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					DialogOk.show(context, "Billing not supported",
							"Can't do in app purchases on this device... Sorry!");
					com.fenvolia.common.Util.dismissDialog(progressPurchase);
					finish();
				} else {

					try {
						// If the helper is already running another async operation it throws
						// IllegalStateException, which the catch below turns into an "in progress"
						// dialog.
						mHelper.queryInventoryAsync(new QueryInventoryFinishedListener() {

							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
								com.fenvolia.common.Util.dismissDialog(progressPurchase);
								if (result.isFailure()) {
									Toast.makeText(context, "Purchase not successful... " + result.getMessage(),
											Toast.LENGTH_SHORT).show();
									finish();
								} else {
									// Owning either the one-time SKU or the subscription SKU
									// counts as full. The flag is written even when false, so a
									// missing purchase clears a previously stored unlock.
									boolean fullBought = inventory.hasPurchase(FULL_VERSION_SKU)
											|| inventory.hasPurchase(FULL_VERSION_SUBSCRIPTION_SKU);
									Util.setFullBought(context, fullBought);
									if (fullBought) {
										Toast.makeText(context, "Full version already bought. Unlocking...",
												Toast.LENGTH_LONG).show();
										finish();
									} else {
										final OnIabPurchaseFinishedListener purchaseFinishedListener = getPurchaseFinishedListener();
										// In the trial dialog the first button starts the
										// subscription flow and the second goes to the one-time
										// unlock path.
										if (hasTrial) {
											Dialog2Choices
													.show(context,
															"Trial",
															"Would you like to trial the app and unlock it for free for "
																	+ numberOfDays
																	+ " days?\n\nAfter the "
																	+ numberOfDays
																	+ " days are up you can either subscribe to the app for a monthly fee, or simply buy the unlock key to activate it permanently.",
															"Trial", "Purchase", new Runnable() {
																@Override
																public void run() {
																	launchTrialPurchasing();
																}
															}, new Runnable() {
																@Override
																public void run() {					
																	unlockFullVersion(shouldUseAutoApps, purchaseFinishedListener);
																}
	
															});
										}else{
											unlockFullVersion(shouldUseAutoApps, purchaseFinishedListener);
										}
									}
								}
							}

							// Picks between the external unlock app and the one-time in-app
							// purchase. The purchase uses request code 10001, which
							// onActivityResult hands back to the helper.
							public void unlockFullVersion(final boolean shouldUseAutoApps, final OnIabPurchaseFinishedListener purchaseFinishedListener) {																
								if (shouldUseAutoApps) {									
									purchaseThroughAutoApps();
								}
								else mHelper.launchPurchaseFlow(context, FULL_VERSION_SKU, 10001,
										purchaseFinishedListener, "");
							}
						});
					} catch (IllegalStateException e) {
						// The failure dialog is posted through UIHandler rather than shown
						// directly from inside the setup callback.
						new UIHandler().post(new Runnable() {
							@Override
							public void run() {
								DialogOk.show(context, "In Progress...",
										"Another operation is in progress.\n\nPlease try again and if it strill doesn't work please contact me.\n\nThank you.");
							}
						});

					}
				}
			}
		});
	}
	/**
	 * When the hub package is installed, confirming opens its main activity and passes this app's
	 * package name as an extra, so the hub knows which app to unlock. Otherwise confirming opens
	 * the store page for it. Either branch logs an analytics event and finishes only after the
	 * user presses OK.
	 */
	public void purchaseThroughAutoApps()
	{
		boolean installed = com.fenvolia.common.Util.isAppInstalled(context, "com.fenvolia.autoappshub");
		if (installed){			
			DialogOk.show(context, "Unlock", "AutoApps serves as an unlock key to get access to the full version of this app.\n\nOpening 'AutoApps' app so you can unlock this app there.", new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName("com.fenvolia.autoappshub", "com.fenvolia.autoappshub.activity.ActivityMain" ));
					intent.putExtra("com.fenvolia.common.EXTRA_PACKAGE_NAME",context.getPackageName());
					startActivity(intent);
					Analytics.trackEvent(context, "GetFullVersion", "AutoApps", "Installed");
					finish();					 
				}
			});					
		}else
		{
			DialogOk.show(context, "Unlock", "To unlock this app, get the AutoApps app.\n\nThere you can unlock every Tasker Plugin by this developer and access other cool AutoApps related features!\n\nCick OK to get it now!", new Runnable() {
				
				@Override
				public void run() {
					startActivity(Advertisement.getFullVersionFromMarketIntent("com.fenvolia.autoappshub"));					
					Analytics.trackEvent(context, "GetFullVersion", "AutoApps", "Not Installed");
					finish();
				}
			});				
		}		
	}

	/**
	 * Billing results arrive here. Without forwarding them to the helper, the purchase listeners
	 * would never be called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Uses the default listener from getPurchaseFinishedListener.
	 */
	public void launchTrialPurchasing() {
		launchTrialPurchasing(null);
	}
	/**
	 * A null listener is replaced with the default one, so callers may pass null.
	 */
	public void launchTrialPurchasing(OnIabPurchaseFinishedListener purchaseFinishedListener)
	{		
		if (purchaseFinishedListener==null) purchaseFinishedListener = getPurchaseFinishedListener();
		mHelper.launchSubscriptionPurchaseFlow(context, FULL_VERSION_SUBSCRIPTION_SKU, 10001,
				purchaseFinishedListener, "");
	}

	/**
	 * On failure it shows a toast. On success it stores the unlock only when the SKU is one of the
	 * two known ones. It finishes the activity in every case, so the screen closes after any
	 * purchase outcome.
	 */
	public OnIabPurchaseFinishedListener getPurchaseFinishedListener() {
		OnIabPurchaseFinishedListener purchaseFinishedListener = new OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if (result.isFailure()) {
					Toast.makeText(context, "Purchase not successful... " + result.getMessage(), Toast.LENGTH_SHORT)
							.show();
				} else if (purchase.getSku().equals(FULL_VERSION_SKU)
						|| purchase.getSku().equals(FULL_VERSION_SUBSCRIPTION_SKU)) {
					DialogOk.show(context, "Success!", "You are now running the full version!");
					Util.setFullBought(context, true);
				}
				finish();
			}
		};
		return purchaseFinishedListener;
	}
	/**
	 * Does nothing for the full build. For the lite build, each resource ID is resolved to a
	 * preference key, and a click on that preference asks for confirmation before opening the
	 * purchase screen. The listener returns true, so the click is consumed and the preference's
	 * normal action never runs.
	 */
	public static void setFullVersionClickHandlers(final PreferenceActivity context, final String publicKey, int[] fullVersionPreferences,
			final boolean isLite, final boolean shouldBuyThroughAutoApps) {
		if (isLite) {			
			for (int idPrefInt : fullVersionPreferences) {
				String idPref = context.getString(idPrefInt);
				Preference pref = context.findPreference(idPref);
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						if (isLite) {
							DialogOkCancel.show(context, "Not supported", "Can only be used in the full version. Buy now?", new Runnable() {								
								@Override
								public void run() {
									startBuyFullVersionActivity(context, publicKey, shouldBuyThroughAutoApps);									
								}
							});
						}
						return true;
					}
				});
			}
		}
	}

	/**
	 * Starts the purchase screen with no trial option and no day count, so onCreate falls back to
	 * its 7-day default.
	 */
	public static void startBuyFullVersionActivity(Context context, String publicKey, boolean shouldBuyThroughAutoApps) {
		startBuyFullVersionActivity(context, publicKey, false,null, shouldBuyThroughAutoApps);
	}

	public static void startBuyFullVersionActivity(Context context, String publicKey, boolean subscriptionOption, Integer numberOfTrialDays, boolean shouldBuyThroughAutoApps) {
		Intent intentBuyFull = getBuyFullVersionActivityIntent(context, publicKey, subscriptionOption, numberOfTrialDays, shouldBuyThroughAutoApps);
		context.startActivity(intentBuyFull);
	}

	/**
	 * Only builds the intent. The caller decides whether to start it or wrap it, for example in a
	 * pending intent.
	 */
	public static Intent getBuyFullVersionActivityIntent(Context context, String publicKey, boolean subscriptionOption,
			Integer numberOfTrialDays, boolean shouldBuyThroughAutoApps) {
		Intent intentBuyFull = new Intent(context, ActivityBuyFullVersion.class);
		intentBuyFull.putExtra(PUBLIC_KEY, publicKey);
		intentBuyFull.putExtra(SUBSCRIPTION_OPTION, subscriptionOption);
		intentBuyFull.putExtra(SUBSCRIPTION_OPTION_NUMBER_OF_DAYS, numberOfTrialDays);
		intentBuyFull.putExtra(BUY_THROUGH_AUTOAPPS, shouldBuyThroughAutoApps);
		return intentBuyFull;
	}
	/**
	 * Labels depend on trial: the trial variant offers a trial or an unlock key, and the other
	 * offers in-app or a separate store app. A null day count is shown as 7, matching the default
	 * in onCreate. When buying through the external unlock app, the chooser is skipped and the
	 * purchase screen opens directly.
	 */
	public static void showDialogInAppOrSeparate(final Context context, final String seperateFullVersionPackage, final String publicKey, final boolean trial, final Integer numberOfTrialDays, final boolean shouldBuyThroughAutoApps) {
		try {
			String title;
			if (trial)
				title = "Unlock options";
			else
				title = "Full options";
			String text;
			if (trial)
				text = "Get free " + ((numberOfTrialDays==null)?7:numberOfTrialDays) + " day trial to unlock the app or buy unlock key from Google Play?";
			else
				text = "Get full version in-app, or get a separate app from Google Play?";
	
			String option1;
			if (trial)
				option1 = "Trial";
			else
				option1 = "In-App";
	
			String option2;
			if (trial)
				option2 = "Unlock Key";
			else
				option2 = "Separate";
			if (!shouldBuyThroughAutoApps){
				Dialog2Choices.show(context, title, text, option1, option2, new Runnable() {			
					@Override
					public void run() {
						startBuyFullVersionActivity(context, publicKey, trial, numberOfTrialDays, shouldBuyThroughAutoApps);
					}
				}, new Runnable() {			
					@Override
					public void run() {
						// Opens the store page of the separate full-version package instead of
						// using in-app billing.
						context.startActivity(Advertisement.getFullVersionFromMarketIntent(seperateFullVersionPackage));
					}
				});
			}else{
				startBuyFullVersionActivity(context, publicKey, trial, numberOfTrialDays, shouldBuyThroughAutoApps);
			}
		} catch (WindowManager.BadTokenException e) {
			// Thrown when the dialog's window token is no longer valid, for example when the
			// context's window has gone away. The user gets a toast instead of a crash.
			Toast.makeText(context, "Buy full version cancelled", Toast.LENGTH_SHORT).show();
		}

	}

}
