/*
 * Runs a Tasker plugin settings screen that shows ads and offers an upgrade while the app is the
 * lite edition, using an asynchronous in-app purchase check keyed by getPublicKey. On creation it
 * stores the key and starts the check; a result of full dismisses any ad dialog and may finish the
 * screen with the Tasker result. After the ads close, a second check decides whether to ask the
 * user to unlock: a trial offer, an in-app purchase screen, or a separate full-version package.
 * Subclasses change this flow by overriding the trial, package, benefits and purchase-route hooks.
 */
package com.fenvolia.common.billing;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.dialogs.DialogInfo;
import com.fenvolia.common.dialogs.DialogOkCancel;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

public abstract class PreferenceActivitySingleInAppFullVersion<TIntent extends IntentTaskerPlugin> extends
		PreferenceActivitySingle<TIntent> {

	private final static String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	ProgressDialog progressPurchase = null;

	protected String getPublicKey() {
		return PUBLIC_KEY;
	}

	/**
	 * Finishes with the Tasker result only when shouldFinishWithTaskerIntentAfterAds allows it,
	 * returning what super.finishWithTaskerIntent reports; otherwise it leaves the screen open and
	 * returns false.
	 */
	public boolean finishIfIsNoPreferenceActivity()
	{
		return shouldFinishWithTaskerIntentAfterAds()?super.finishWithTaskerIntent():false;
	}
	@Override
	protected void doAfterOnCreated() {
		super.doAfterOnCreated();
		// Writes the key to the "publickeysetting" screen preference before the asynchronous check
		// below starts.
		Preferences.setScreenPreference(this, "publickeysetting", getPublicKey());

		// This callback fires only when getPublicKey is non-null, because Util.isLiteWithCheck
		// does nothing for a null key.
		isLiteWithCheck(new Action<Boolean>() {
			@Override
			public void run(Boolean isLite) {
				if(!isLite) {
					if (dialogAds != null) {
						com.fenvolia.common.Util.dismissDialog(dialogAds);
					}
					finishIfIsNoPreferenceActivity();
				}
			}
		});

	}
	
	protected boolean shouldPurchaseThroughAutoApps()
	{
		return false;
	}

	@Override
	protected void doAfterClosingAds() {
		isLiteWithCheck(new Action<Boolean>() {
			@Override
			public void run(Boolean isLite) {
				if(isLite)
				{
					// Read once outside the dialog, so both branches of the confirm callback use
					// the same package name.
					final String seperateFullVersionPackage = getSeparateFullVersionPackageName();
					DialogOkCancel.show(context, "Unlock", "Unlock app now?", new Runnable() {
						@Override
						public void run() {
							// The trial route comes before both purchase routes; it passes true
							// where the separate-package route below passes false.
							if(offerTrial())
							{
								ActivityBuyFullVersion.showDialogInAppOrSeparate(PreferenceActivitySingleInAppFullVersion.this, seperateFullVersionPackage, getPublicKey(), true, getNumberOfTrialDays(),shouldPurchaseThroughAutoApps());
								return;
							}
							// A null package name means the upgrade is an in-app purchase: the
							// user confirms to open the purchase activity, and cancelling goes
							// through finishIfIsNoPreferenceActivity.
							if(seperateFullVersionPackage==null)
							{
								DialogOkCancel.show(PreferenceActivitySingleInAppFullVersion.this, "Full Version", getFullVersionSentence(), new Action<DialogInterface>() {
									@Override
									public void run(DialogInterface dialog) {
										com.fenvolia.common.Util.dismissDialog(dialog);
										ActivityBuyFullVersion.startBuyFullVersionActivity(PreferenceActivitySingleInAppFullVersion.this, getPublicKey(),shouldPurchaseThroughAutoApps());
									}
								}, new Action<DialogInterface>() {
									@Override
									public void run(DialogInterface dialog) {
										finishIfIsNoPreferenceActivity();
									}
								});
								
							}
							else
							{
								ActivityBuyFullVersion.showDialogInAppOrSeparate(PreferenceActivitySingleInAppFullVersion.this, seperateFullVersionPackage, getPublicKey(), false, getNumberOfTrialDays(),shouldPurchaseThroughAutoApps());
							}
						}
						
					});

				}
			}
		});
	}

	public String getFullVersionSentence() {
		return "Get full version now to " + getFullVersionBenefits() + "?";
	}

	public String getTrialVersionSentence() {
		return "Get 7 day trial of full version now to " + getFullVersionBenefits() + "?";
	}

	/**
	 * Starts a fresh asynchronous check but returns the stored flag, so shouldShowAds reflects the
	 * previous check's result.
	 */
	protected boolean isLite() {
		return Util.isLite(this, getPublicKey());
	}
	
	public void isLiteWithCheck(Action<Boolean> action)
	{
		Util.isLite(this, getPublicKey(), action);
	}

	@Override
	protected boolean shouldShowAds() {
		return isLite();
	}

	protected String getFullVersionBenefits() {
		return "disable these ads";
	}
	
	protected String getSeparateFullVersionPackageName()
	{
		return null;
	}
	
	protected boolean offerTrial() {
		return false;
	}

	protected Integer getNumberOfTrialDays()
	{
		return 7;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemSelected = true;
		// The accept, cancel and help items are handled here and return true; any other item is
		// passed to the superclass.
		if (item.getItemId() == R.id.config_accept) {
			finishWithTaskerIntent();
		} else if (item.getItemId() == R.id.config_cancel) {
			finish();
		} else if (item.getItemId() == R.id.config_help) {
			DialogInfo dialog = new DialogInfo(this);
			dialog.show();
		} else {
			itemSelected = super.onOptionsItemSelected(item);
		}
		return itemSelected;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_info_tasker, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
