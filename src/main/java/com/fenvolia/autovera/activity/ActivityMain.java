/*
 * Main settings screen: it connects preference rows to actions, warns when a username or password
 * ends with a space, and on first launch leads the user through a chain of input dialogs. The
 * chain asks for a device name, then a username and password if no account user is stored yet. It
 * then refreshes the Vera list through GetterLocator.updateUserData and refreshes the devices of
 * each stored Vera through UtilAutoVera.refreshDevicesAndGCM. Each step starts only from the
 * previous dialog's callback, so the order name, username, password, refresh is fixed. The
 * remaining overrides supply values to the full-version and trial handling of the base class.
 */
package com.fenvolia.autovera.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.info.GetterLocator;
import com.fenvolia.autovera.json.locator.Locator;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Action2;
import com.fenvolia.common.billing.ActivityMainWithFullVersion;
import com.fenvolia.common.dialogs.DialogInput;
import com.fenvolia.common.dialogs.DialogOk;
import com.fenvolia.common.dialogs.DialogOkCancel;

import java.util.ArrayList;

public class ActivityMain extends ActivityMainWithFullVersion {
	/**
	 * Preference rows found by key in onCreate; prefName, prefUsername and prefPassword are also
	 * set by the first-run dialogs so the screen shows what was entered.
	 */
	EditTextPreference prefUsername, prefName, prefPassword, prefIpAddress;
	Preference prefVeras, prefGetDevices, prefBuy;
	Preference instructions;
	/**
	 * Holds this activity so the anonymous listeners and nested dialog callbacks can pass it as a
	 * Context.
	 */
	private ActivityMain context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.context = this;

		prefGetDevices = findPreference(getString(R.string.config_get_more_devices));
		// Opens a fixed web page in whichever app handles ACTION_VIEW for it.
		prefGetDevices
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.dkcautomation.com/collections/automation-modules" ) ) );
						return true;
					}
				});

		prefUsername = (EditTextPreference) findPreference(getString(R.string.config_username));
		prefName = (EditTextPreference) findPreference(getString(R.string.config_name));
		
		prefUsername
		.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String username = (String) newValue;
				// The warning is only advisory: returning true still accepts and saves the new
				// value.
				boolean usernameEnds = username != null && username.endsWith(" ");
				if (usernameEnds)
					DialogOk.show(context, "Warning", "Your entered username ends with a space. Please make sure that's what you really want");
				return true;
			}
		});

		prefPassword = (EditTextPreference) findPreference(getString(R.string.config_password));
		prefPassword
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						String password = (String) newValue;
						// Same advisory check as for the username; a value such as "secret " is
						// shown a warning but still kept.
						boolean ends = password != null && password.endsWith(" ");
						if (ends)
							DialogOk.show(context, "Warning", "Your entered password ends with a space. Please make sure that's what you really want");
						return true;
					}
				});
		
		prefIpAddress = (EditTextPreference) findPreference(getString(R.string.config_ip_address));

		prefVeras = findPreference(getString(R.string.config_devices));
		// Opens the list of stored Veras, where they can be refreshed and their IP addresses set.
		prefVeras.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(context, ActivityVeras.class));
				return true;
			}
		});

		// First-run setup happens only while no device name is stored; once a name exists, later
		// launches skip the whole chain, including the account prompts.
		if (!UtilAutoVera.hasName(context)){
			DialogInput.show(context, "Name", "Please set a name for this Android device", new Action<String>() {
				
				@Override
				public void run(final String name) {
					UtilAutoVera.setName(context, name);
					prefName.setText(name);
					
					// If a username is already stored, only the name is asked for and no refresh
					// is started.
					if (!UtilAutoVera.isUserSet(context)){
						DialogInput.show(context, "Username", "Please set the username for your MiOS account", new Action<String>() {
							
							@Override
							public void run(final String username) {
								prefUsername.setText(username);
								// The username is saved as a screen preference at once, before the
								// password dialog opens.
								Preferences.setScreenPreference(context, R.string.config_username, username);
								DialogInput.show(context, "Password", "Please set the password for your MiOS account", null, new Action<String>() {
									
									@Override
									public void run(final String password) {
										prefPassword.setText(password);
										// Both values are checked together, so one confirmation
										// covers a trailing space in either; username is the
										// captured parameter of the enclosing callback.
										boolean usernameEnds = username != null && username.endsWith(" ");
										boolean passwordEnds = password != null && password.endsWith(" ");
										// Stores the password, then refreshes the Veras and the devices of each one
										final Runnable continueSetup = new Runnable() {
											
											@Override
											public void run() {
												// Command and status-update toasts are switched off
												// while the first refresh runs and switched back on
												// in the per-Vera device callback below.
												Preferences.setScreenPreference(context, R.string.config_Show_toasts_commands, false);
												Preferences.setScreenPreference(context, R.string.config_Show_toasts_status_updates, false);
												Preferences.setScreenPreference(context, R.string.config_password, password);
												final ProgressDialog dialog = ProgressDialog.show(context, "Please wait...", "Refreshing Veras");

												// The locator arguments are not read; the refreshed
												// Veras are read back from VeraDB once
												// updateUserData calls back.
												GetterLocator.updateUserData(context ,new Action2<Locator, com.fenvolia.autovera.ui7.Locator>() {

													@Override
													public void run(Locator locator, com.fenvolia.autovera.ui7.Locator ui7Locator ) {
														Util.dismissDialog(dialog);
														// A progress dialog and a device refresh start for
														// every stored Vera together; each callback
														// dismisses only its own dialog and reports on that
														// Vera alone.
														for (Vera vera : VeraDB.getHelper(context).selectAll()) {
															final ProgressDialog refreshDialog = ProgressDialog.show(context, "Please wait", "Refreshing Devices for Vera " + vera.getName() +  "...");
															UtilAutoVera.refreshDevicesAndGCM(context, vera, new Action<ArrayList<DeviceBase>>() {

																@Override
																public void run(ArrayList<DeviceBase> items) {
																	// A null or empty list counts as a failed
																	// connection; for example, 12 returned devices show
																	// "Refreshed 12 devices from your Vera" followed by
																	// its name.
																	if (items == null || items.size() == 0)
																		DialogOk.show(context, "Error", "Can't connect to your Vera to refresh your devices.");
																	else
																		DialogOk.show(context, "Refresh successful", "Refreshed " + items.size() + " devices from your Vera " + vera.getName() + ".\n\nIf you add new devices please go into the 'Your Veras' screen and refresh your Veras and devices.");
																	Preferences.setScreenPreference(context, R.string.config_Show_toasts_commands, true);
																	Preferences.setScreenPreference(context, R.string.config_Show_toasts_status_updates, true);
																	Util.dismissDialog(refreshDialog);
																}
															});
														}

													}
												});												
											}
										};
										// With a trailing space, continueSetup is handed to a
										// DialogOkCancel confirmation; otherwise setup goes on
										// straight away.
										if (usernameEnds || passwordEnds){
											DialogOkCancel.show(context, "Warning", "Your entered username or password ends with a space. Are you sure you want to continue?", continueSetup);
										} else {
											continueSetup.run();
										}
									}
								}, null,true);
							}
						});
					}
				}
			});
		}

	}

	@Override
	public int getLayoutResId() {
		return R.layout.preferences;
	}

	@Override
	public boolean isLite() {
		// Lite status is decided by UtilAutoVera, the same check the list screens use.
		return UtilAutoVera.isLite(this);
	}

	@Override
	public String getFullVersionPackage() {
		return "com.fenvolia.autovera.unlock";
	}

	@Override
	public String getPublicKey() {
		return "YOUR_BASE64_PUBLIC_KEY";
	}

	@Override
	public boolean hasTrial() {
		return true;
	}

	@Override
	public boolean hasInAppFull() {
		return true;
	}

	@Override
	public boolean hasSeperateFullVersion() {
		return true;
	}

	@Override
	protected Integer getNumberOfTrialDays() {
		// Trial length in days reported to the base class, which also gets true from hasTrial.
		return 14;
	}

}
