/*
 * Base preference screen for configuring a background-service action. It looks up the start
 * checkbox and the notification and LED preferences. The dependent preferences are enabled only
 * while the start box is checked and are reset in the Tasker intent when it is unchecked. Clicking
 * the notification icon preference opens an image picker. The chosen image is copied to a local
 * file and its path is written into that preference. Subclasses supply the service name, the temp
 * file name and a logger.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.fenvolia.common.R;
import com.fenvolia.common.UtilFile;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.dialogs.DialogOk;

import java.io.IOException;
import java.util.ArrayList;

public abstract class ActivityConfigBackgroundServiceBase<TIntent extends IntentBackgroundServiceBase> extends PreferenceActivitySingleInAppFullVersion<TIntent> {

	/**
	 * Matches the image-picker result in onActivityResult.
	 */
	private static final int PICK_FILE_REQ_PICTURE = 14111;
	CheckBoxPreference startPref;
	CheckBoxPreference persistentnotificationPref;
	EditTextPreference notificationtitlePref;
	EditTextPreference notificationtextPref;
	EditTextPreference notificationiconPref;
	ListPreference ledcolorPref;
	EditTextPreference ledonPref;
	EditTextPreference ledoffPref;

	@Override
	protected int getLayoutId() {
		return R.layout.config_background_service;
	}

	@Override
	protected boolean isResultValid(TIntent intentTalk) {
		return true;
	}

	@Override
	protected boolean shouldCloseAfterAds() {
		return false;
	}

	@Override
	protected boolean shouldFinishWithTaskerIntentAfterAds() {
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startPref = (CheckBoxPreference) findPreference(getString(R.string.config_continuous));
		persistentnotificationPref = (CheckBoxPreference) findPreference(getString(R.string.config_PersistentNotification));
		notificationtitlePref = (EditTextPreference) findPreference(getString(R.string.config_NotificationTitle));
		notificationtextPref = (EditTextPreference) findPreference(getString(R.string.config_NotificationText));
		notificationiconPref = (EditTextPreference) findPreference(getString(R.string.config_NotificationIcon));
		ledcolorPref = (ListPreference) findPreference(getString(R.string.config_LedColor));
		ledonPref = (EditTextPreference) findPreference(getString(R.string.config_LedOn));
		ledoffPref = (EditTextPreference) findPreference(getString(R.string.config_LedOff));

		// All listeners are attached only when the layout contains the start checkbox. Inside this
		// block the other preferences are used without their own null checks, so a layout with the
		// start box must contain them all.
		if (startPref != null) {
			startPref
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference pref,
								Object arg1) {
							Boolean newValue = (Boolean) arg1;
							enableStartOptions(newValue);
							return true;
						}
					});
			// Example: a service name of "Foo" gives the title "Foo Service".
			startPref.setTitle(getServiceName() + " Service");
			// Returning true from a change listener lets the new value be saved.
			persistentnotificationPref
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference pref,
								Object arg1) {
							Boolean newValue = (Boolean) arg1;
							return true;
						}
					});
			notificationtitlePref
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference pref,
								Object arg1) {
							String newValue = (String) arg1;
							return true;
						}
					});
			notificationtextPref
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference pref,
								Object arg1) {
							String newValue = (String) arg1;
							return true;
						}
					});
			notificationiconPref
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference pref,
								Object arg1) {
							String newValue = (String) arg1;
							return true;
						}
					});
			persistentnotificationPref
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference pref) {
							return true;
						}
					});
			notificationtitlePref
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference pref) {
							return true;
						}
					});
			notificationtextPref
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference pref) {
							return true;
						}
					});
			// Opens a content picker for any image type; the chosen item comes back in
			// onActivityResult under PICK_FILE_REQ_PICTURE.
			notificationiconPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						public boolean onPreferenceClick(Preference pref) {
							Intent pickContentsIntent = new Intent(Intent.ACTION_GET_CONTENT);
							pickContentsIntent.setType("image/*");
							startActivityForResult(pickContentsIntent, PICK_FILE_REQ_PICTURE);
							return true;
						}
					});
			
			// Sets the initial enabled state from the saved checkbox value, because the change
			// listener fires only on user edits.
			enableStartOptions(startPref.isChecked());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent pickContentsIntent) {
		super.onActivityResult(requestCode, resultCode, pickContentsIntent);
		// A cancelled picker returns no data and is ignored.
		if (pickContentsIntent != null) {
			Uri iconUri = pickContentsIntent.getData();
			if (requestCode == PICK_FILE_REQ_PICTURE){
				// Copies the content URI into a local file named by the subclass. IO errors are
				// passed to insertLogSystem, and a null result means the copy failed.
				final String file = UtilFile.savefileToLocalFolder(context, iconUri, getIconTempFileName(), new Action<IOException>() {
					@Override
					public void run(IOException parameter) {
						insertLogSystem(parameter.getMessage());
					}
				});
				if (file!=null){
					// The preference text is set only after the user confirms the success dialog.
					DialogOk.show(context,"Success",	"Copied image to local directory to easily reuse it", new Runnable() {
						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							if (notificationiconPref != null) {
								notificationiconPref.setText(file);
								// Closes the preference's edit dialog, if one is showing, after
								// the new path is written into it.
								com.fenvolia.common.Util.dismissDialog(notificationiconPref.getDialog());
							}
						}
					});
				}
				else
				{
					DialogOk.show(context, "Error", "Couldn't open file.");
				}
			}
		}
	}

	protected abstract String getIconTempFileName();

	protected abstract void insertLogSystem(String string);

	/**
	 * When switching off, each dependent preference's value is reset in the Tasker intent before
	 * it is disabled. Switching on only re-enables them.
	 */
	@SuppressWarnings("deprecation")
	protected void enableStartOptions(boolean on) {
		for (Preference pref : getStartPrefs()) {
			if (!on) {
				doForPref(getDoDependingOnPrefTypeForReset(), getTaskerIntent(),
						pref.getKey());
			}
			pref.setEnabled(on);
		}
	}

	/**
	 * Subclasses can override this to add preferences; the list drives both enabling and reset in
	 * enableStartOptions.
	 */
	protected ArrayList<Preference> getStartPrefs() {
		ArrayList<Preference> startPrefs = new ArrayList<Preference>();
		startPrefs.add(persistentnotificationPref);
		startPrefs.add(notificationtitlePref);
		startPrefs.add(notificationtextPref);
		startPrefs.add(notificationiconPref);
		startPrefs.add(ledcolorPref);
		startPrefs.add(ledonPref);
		startPrefs.add(ledoffPref);
		return startPrefs;
	}

	protected abstract String getServiceName();

}
