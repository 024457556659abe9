/*
 * Fills a color preference from an external color picker that is started through an implicit
 * intent. The public constructor adds a click listener to the preference that asks for
 * confirmation and then starts the picker for a result. The hosting activity must forward
 * onActivityResult to handleBrowseFiles. The picked color goes to a callback on a new thread,
 * which posts back to the UI thread to ask for a transparency level and writes the resulting hex
 * string into the preference. If no picker is installed, a dialog offers to open a store page for
 * one.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.dialogs.Dialog2Choices;
import com.fenvolia.common.dialogs.DialogOk;
import com.fenvolia.common.dialogs.DialogSeekbar;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

import java.util.ArrayList;

public class BrowseForColor {
	ProgressDialog dialog;
	private Activity context;
	private EditTextPreference colorPref;
	private int requestCode;

	
	/**
	 * Shared base for the public constructor; the preference is left null here.
	 */
	private BrowseForColor(Activity context, int requestCode) {
		super();
		this.context = context;
		this.requestCode = requestCode;
	}
	
	public BrowseForColor(PreferenceActivitySingle context, int requestCode, EditTextPreference filesPref) {
		this(context,requestCode);
		colorPref = filesPref;
		// A null preference is allowed: no click listener is added, and handleBrowseFiles then
		// does nothing with the result.
		if (colorPref != null)
			context.addEditTextPrefListener(colorPref,new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					browseForFiles();
					return true;
				}
			});
	}

	public static void showPickColorDialog(final Activity context, int requestCode) {
		try {

			Intent intent = new Intent("org.openintents.action.PICK_COLOR");
			// Throws ActivityNotFoundException when nothing handles the pick action, and the catch
			// turns that into a download prompt.
			context.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			DialogOk
					.show(context,"Can't Pick color",
							"You don't have a supported color picker installed.\n\nDownload one now?",
							new Runnable() {

								@Override
								public void run() {
									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(
														"https://play.google.com/store/apps/details?id=org.openintents.colorpicker"));
										context.startActivity(intent);
									} catch (ActivityNotFoundException e) {
										DialogOk.show(context, "Error",
												"Can't open Google Play");
									}
								}
							});
		}
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public EditTextPreference getFilesPref() {
		return colorPref;
	}

	public void setFilesPref(EditTextPreference filesPref) {
		this.colorPref = filesPref;
	}

	public boolean hasColorPref() {
		return colorPref != null;
	}

	public boolean hasColorPrefText() {
		// Calls getText on the preference directly, so callers must check hasColorPref first.
		String text = this.getFilesPref().getText();
		return text != null && !text.equals("");
	}

	public void browseForFiles() {
		Runnable onYes = new Runnable() {

			@Override
			public void run() {
				showPickColorDialog();
			}
		};
		Dialog2Choices
				.show(context,
						"Color",
						"Pick color?", "Yes", "No", onYes, null);
	}

	public void showPickColorDialog() {
		showPickColorDialog(context, requestCode);
	}

	private void handleBrowseFiles(int requestCode, int resultCode, Intent data,
			Action<Integer> successCallback) {
		// Non-OK results are dropped, and only a result whose request code matches this instance
		// reaches the callback.
		if (resultCode == Activity.RESULT_OK) {
			final ArrayList<String> files = new ArrayList<String>();
			if (requestCode == getRequestCode()) {
				// -1 is the default when the extra is absent; after the RGB mask below it becomes
				// "#FFFFFF".
				final int color = data.getIntExtra("org.openintents.extra.COLOR", -1);
				// The callback runs on a new worker thread, which is why the public handler posts
				// its UI work through UIHandler.
				new Thread() {
					public void run() {
						successCallback.run(color);
					}
				}.start();
			}
		}
	}

	public void handleBrowseFiles(int requestCode, int resultCode, Intent data) {
		handleBrowseFiles(requestCode,resultCode,data,new Action<Integer>() {

			@Override
			public void run(Integer color) {
				final UIHandler handler = new UIHandler();
				if (hasColorPref()) {
					// Keeps only the low 24 RGB bits and drops any alpha, e.g. 0x80FF8000 becomes
					// "#FF8000".
					final String finalColorString = String.format("#%06X", (0xFFFFFF & color));
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							DialogSeekbar.show(context, "Tranparency", "Set transparency level.\nLeft is totally transparent, right is totally opaque.\nCancel to not set transparency.", new Action<Integer>() {
								
								@Override
								public void run(Integer transparency) {
									// Treats the seekbar value as a percentage of 255 and writes
									// it in upper-case hex, e.g. 50 gives 127.5, truncated to 127,
									// which is "7F"; 100 gives "FF".
									String hexTransparency = Integer.toString((int)((double)transparency*255/100),16).toUpperCase();
									// Single-digit results such as "5" are zero-padded to "05" so
									// the alpha has two digits.
									if (hexTransparency.length()==1)
										hexTransparency = "0"+hexTransparency;
									// Puts alpha before RGB to form #AARRGGBB, e.g. "#7FFF8000".
									String finalColor = "#"+hexTransparency+finalColorString.replace("#", "");
									setColor(finalColor);
								}
							}, new Runnable() {
								
								@Override
								public void run() {
									// Cancelling the seekbar stores the plain #RRGGBB value
									// without alpha.
									setColor(finalColorString);	
								}
							});
						}
					});
				}
			}
		});
	}

	private void setColor(final String finalText) {
		colorPref.setText(finalText);
		// The text is set before the preference's dialog is passed to Util.dismissDialog.
		Util.dismissDialog(colorPref.getDialog());
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

}
