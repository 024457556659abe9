/*
 * Fills a vibration-pattern preference by recording a pattern in a separate activity. Clicking the
 * preference asks whether help is wanted, then starts an activity through a custom pick action for
 * a result. The hosting activity must forward onActivityResult to handleBrowseVibration. The
 * ActivityVibrationPattern.EXTRA_PATTERN string from the result goes to a callback on a worker
 * thread. That callback posts to the UI thread to write the string into the preference and dismiss
 * its edit dialog.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.dialogs.Dialog2Choices;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

import java.util.ArrayList;

public class BrowseForVibration {
	ProgressDialog dialog;
	private Activity context;
	private EditTextPreference vibrationPref;
	private int requestCode;

	
	private BrowseForVibration(Activity context, int requestCode) {
		super();
		this.context = context;
		this.requestCode = requestCode;
	}
	
	public BrowseForVibration(PreferenceActivitySingle context, int requestCode, EditTextPreference filesPref) {
		this(context,requestCode);
		vibrationPref = filesPref;
		// With a null preference no listener is added, and handleBrowseVibration then does nothing
		// with the result.
		if (vibrationPref != null)
			context.addEditTextPrefListener(vibrationPref,new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					browseForFiles();
					return true;
				}
			});
	}

	

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public EditTextPreference getFilesPref() {
		return vibrationPref;
	}

	public boolean hasVibrationPatternPref() {
		return vibrationPref != null;
	}

	/**
	 * Calls getText directly, so hasVibrationPatternPref must be true first.
	 */
	public boolean hasVibrationPatternPrefText() {
		String text = this.getFilesPref().getText();
		return text != null && !text.equals("");
	}

	public void setFilesPref(EditTextPreference filesPref) {
		this.vibrationPref = filesPref;
	}

	public void browseForFiles() {
		Runnable onYes = new Runnable() {

			@Override
			public void run() {
				showPickVibrationDialog();
			}
		};
		// Yes starts the recorder; No passes a null action, so nothing further happens here.
		Dialog2Choices
				.show(context,
						"Vibration Pattern",
						"Need help creating the pattern?", "Yes", "No", onYes, null);
	}

	public void showPickVibrationDialog() {
		showPickVibrationDialog(context, requestCode);
	}

	public static void showPickVibrationDialog(Activity context, int requestCode) {
			Intent intent = new Intent("com.fenvolia.common.ACTION_PICK_VIBRATION_PATTERN");
			// The result returns to the hosting activity with this requestCode, which
			// handleBrowseFiles matches against getRequestCode.
			context.startActivityForResult(intent, requestCode);
		} 

	private void handleBrowseFiles(int requestCode, int resultCode, Intent data,
			Action<String> successCallback) {
		// Only OK results for this instance's request code are used; a Cancel in the recorder
		// returns RESULT_CANCELED and leaves the preference unchanged.
		if (resultCode == Activity.RESULT_OK) {
			final ArrayList<String> files = new ArrayList<String>();
			if (requestCode == getRequestCode()) {
				// The pattern has the recorder's format, e.g. "0,120,80,300".
				final String vibrationPattern = data.getStringExtra(ActivityVibrationPattern.EXTRA_PATTERN);
				// The callback runs on a new worker thread, so the public handler must post its UI
				// work through UIHandler.
				new Thread() {
					public void run() {
						successCallback.run(vibrationPattern);
					}
				}.start();
			}
		}
	}

	public void handleBrowseVibration(int requestCode, int resultCode, Intent data) {
		handleBrowseFiles(requestCode,resultCode,data,new Action<String>() {

			@Override
			public void run(final String vibrationPattern) {
				final UIHandler handler = new UIHandler();
				if (hasVibrationPatternPref()) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// Runs through the handler so the preference and its dialog are
							// updated on the UI thread.
							vibrationPref.setText(vibrationPattern);
							Util.dismissDialog(vibrationPref.getDialog());	
						}
					});
					
					
				}
			}
		});
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
}
