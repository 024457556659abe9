/*
 * Fills a file-path preference by picking files through a content browser started with
 * ACTION_GET_CONTENT. Multiple selection is optional, and so is an icon pick through an Ipack
 * chooser. Clicking the preference asks for confirmation, may ask whether to add to or replace the
 * current list, and then starts the browser for a result. The hosting activity must forward
 * onActivityResult to handleBrowseFiles. Returned URIs are collected and converted to paths where
 * possible, joined with any kept existing text, and written to the preference on the UI thread.
 * The replacing flag carries the add/replace choice from the dialog to the result handler, and
 * requestCode + 1000 separates icon results from file results.
 */
package com.fenvolia.common.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilFile;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.dialogs.Dialog2Choices;
import com.fenvolia.common.dialogs.Dialog3Choices;
import com.fenvolia.common.dialogs.DialogOk;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common8.Api;

import java.util.ArrayList;

public class BrowseForFiles {
	/**
	 * MIME filter that matches any type, used when no type is given.
	 */
	private static final String DEFAULT_TYPE = "*/*";
	/**
	 * Set by the Add/Replace dialog and read later in handleBrowseFiles. It is only consulted when
	 * multiple files are allowed. When the preference is empty the dialog is skipped, and a
	 * leftover value has no effect because there is no text to keep.
	 */
	private boolean replacing = false;
	ProgressDialog dialog;
	private Activity context;
	private EditTextPreference filesPref;
	private int requestCode;
	private boolean allowMultiple;
	/**
	 * When true, the confirm dialog offers a third choice that starts the Ipack icon selector.
	 */
	private boolean iPack = false;
	private boolean startPathWithFile;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String type;

	private String localFolderToStoreFilesIn;

	private BrowseForFiles(Activity context, int requestCode) {
		super();
		this.context = context;
		this.requestCode = requestCode;
	}

	public BrowseForFiles(PreferenceActivitySingle context, int requestCode,
			EditTextPreference filesPref, boolean allowMultiple) {
		this(context, requestCode, filesPref, allowMultiple, DEFAULT_TYPE);
	}

	public BrowseForFiles(PreferenceActivitySingle context, int requestCode,
			EditTextPreference filesPref, boolean allowMultiple, String type) {
		this(context, requestCode, filesPref, allowMultiple, type, false);
	}

	public BrowseForFiles(PreferenceActivitySingle context, int requestCode,
			EditTextPreference filesPref, boolean allowMultiple, String type,
			boolean showIpack) {
		this(context, requestCode);
		this.filesPref = filesPref;
		this.type = type;
		if (this.filesPref != null) {
			context.addEditTextPrefListener(this.filesPref,
					new Preference.OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference preference) {
							browseForFiles();
							return true;
						}
					});
		}
		this.allowMultiple = allowMultiple;
		this.iPack = showIpack;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public EditTextPreference getFilesPref() {
		return filesPref;
	}

	public boolean hasFilesPref() {
		return filesPref != null;
	}

	public boolean hasFilesPrefText() {
		String text = this.getFilesPref().getText();
		return text != null && !text.equals("");
	}

	public void setFilesPref(EditTextPreference filesPref) {
		this.filesPref = filesPref;
	}

	public boolean isAllowMultiple() {
		return allowMultiple;
	}

	public void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}

	public void browseForFiles() {
		Runnable onYes = new Runnable() {

			@Override
			public void run() {
				// Add/Replace is asked only when multiple selection could append to existing text;
				// otherwise the browser opens directly and the new pick replaces the old value.
				if (hasFilesPref() && hasFilesPrefText() && isAllowMultiple()) {
					Dialog2Choices.show(context, "Add or Replace",
							"Add file or replace selected files?", "Add",
							"Replace", new Runnable() {

								@Override
								public void run() {
									replacing = false;
									showBrowseFileDialog();
								}
							}, new Runnable() {

								@Override
								public void run() {
									replacing = true;
									showBrowseFileDialog();
								}
							});
				} else
					showBrowseFileDialog();
			}
		};
		String title = "Find files";
		String message = "Browse for files?";
		String choice1 = "Yes";
		String choice2 = "No";
		if (iPack)
			Dialog3Choices.show(context, title, message,
					choice1, choice2, "Ipack Icons", onYes, null,
					new Runnable() {

						@Override
						public void run() {
							// The icon pick uses getRequestCodeIcons, so handleBrowseFiles routes
							// its result to the icon branch.
							context.startActivityForResult(
									Intent.createChooser(
											new Intent(
													"net.dinglisch.android.ipack.actions.ICON_SELECT"),
											"Choose An Ipack"),
									getRequestCodeIcons());

						}
					});
		else
			Dialog2Choices.show(context, title, message,
					choice1, choice2, onYes, null);
	}

	public void showBrowseFileDialog() {
		showBrowseFileDialog(context, requestCode, getType(), allowMultiple);
	}

	public static void showBrowseFileDialog(Activity context, int requestCode) {
		BrowseForFiles.showBrowseFileDialog(context, requestCode, DEFAULT_TYPE,
				false);
	}

	@SuppressLint("InlinedApi")
	public static void showBrowseFileDialog(final Activity context,
			int requestCode, String type, boolean allowMultiple) {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			// EXTRA_ALLOW_MULTIPLE is only added on API 18 and above; older versions get a
			// single-pick intent.
			if (Api.isMin(18))
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,allowMultiple);
			intent.setType(type);
			// Throws ActivityNotFoundException when no browser handles GET_CONTENT, and the catch
			// turns that into a download prompt.
			context.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			DialogOk
					.show(context,
							"Can't Browse",
							"You don't have a supported file browser installed.\n\nDownload one now?",
							new Runnable() {

								@Override
								public void run() {
									try {
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("https://play.google.com/store/search?q=file%20browser"));
										context.startActivity(intent);
									} catch (ActivityNotFoundException e) {
										DialogOk.show(context, "Error",
												"Can't open Google Play");
									}
								}
							});
		}
	}

	@TargetApi(18)
	private void handleBrowseFiles(int requestCode, int resultCode,
			Intent data, Action<ArrayList<String>> successCallback) {
		if (resultCode == Activity.RESULT_OK) {
			final ArrayList<String> files = new ArrayList<String>();
			if (requestCode == getRequestCode()) {
				// A single pick arrives as the intent data. A multi-pick leaves the data null and
				// lists the URIs in ClipData, which is read only on API 18 and above.
				String singleUri = data.getDataString();
				if (singleUri != null)
					files.add(singleUri);
				else
				{
					if (Api.isMin(18))
					{
						ClipData clipData = data.getClipData();
						if (clipData!=null) {
							int itemCount = clipData.getItemCount();
							for (int i = 0; i < itemCount; i++) {
								ClipData.Item item = clipData.getItemAt(i);
								String path = item.getUri().toString();
								files.add(path);
							}	
						}
					}
				}
				// The callback runs on a worker thread even when the list is empty, so the public
				// handler must post UI changes through UIHandler.
				new Thread() {
					public void run() {
						successCallback.run(files);
					}
				}.start();
			} else if (requestCode == getRequestCodeIcons()) {
				// Icon results are passed on synchronously on the calling thread, unlike file
				// results.
				files.add(data.getDataString());
				successCallback.run(files);
			}
		}
	}

	public void handleBrowseFiles(int requestCode, int resultCode, Intent data) {
		handleBrowseFiles(requestCode, resultCode, data, new Action<ArrayList<String>>() {

			@Override
			public void run(ArrayList<String> files) {
				final UIHandler handler = new UIHandler();
				final ArrayList<String> finalFiles = new ArrayList<String>();
				// In add mode the current preference text is kept as the first entry, ahead of the
				// newly picked files.
				if (hasFilesPref() && allowMultiple && !replacing) {
					String filesPrefText = filesPref.getText();
					if (filesPrefText != null && !"".equals(filesPrefText))
						finalFiles.add(filesPrefText);
				}
				for (String file : files) {
					String newFile = file;
					// Each URI is converted to a path where UtilFile can do so; when it returns
					// null, the raw URI string is kept.
					newFile = UtilFile.getTaskerPathFromFile(context, newFile);
					if (newFile != null)
						finalFiles.add(newFile);
					else
						finalFiles.add(file);
				}
				if (hasFilesPref()) {
					final String finalText = Util
							.getCsvFromArrayList(finalFiles);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (finalText != null && ! finalText.contains("content://")) {
								String text = finalText; 
								if (isStartPathWithFile() && text.startsWith("/"))
									text = "file://"+text;
								filesPref.setText(text);
								Util.dismissDialog(filesPref.getDialog());
							} else {
								Dialog2Choices
										.show(context,
												"Warning",
												"File may not work. Use a file browser to pick the file to make sure it works.\n\nDownload a compatible file browser now?",
												"Ok", "No, thanks",
												new Runnable() {

													@Override
													public void run() {
														context.startActivity(Util
																.getGooglePlayFileBrowserIntent());
													}
												}, new Runnable() {

													@Override
													public void run() {
														filesPref
																.setText(finalText);
														Util.dismissDialog(filesPref
																.getDialog());
													}
												});
							}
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

	public String getLocalFolderToStoreFilesIn() {
		return localFolderToStoreFilesIn;
	}

	public BrowseForFiles setLocalFolderToStoreFilesIn(
			String localFolderToStoreFilesIn) {
		this.localFolderToStoreFilesIn = localFolderToStoreFilesIn;
		return this;
	}

	/**
	 * Must run off the UI thread: the progress dialog is only posted to the handler, and the
	 * content URI is resolved synchronously on the calling thread before the dismissal is posted.
	 */
	public String getFileFromContentUri(String newFile, final UIHandler handler) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				dialog = ProgressDialog.show(context, "Please Wait",
						"Getting file...");
			}
		});
		newFile = UtilFile.getFileFromContentUri(context, newFile);
		handler.post(new Runnable() {

			@Override
			public void run() {
				Util.dismissDialog(dialog);
			}
		});
		return newFile;
	}

	public int getRequestCodeIcons() {
		// Offsets the icon request so the two results can be told apart, e.g. request code 5 uses
		// 1005 for icons.
		return getRequestCode() + 1000;
	}

	public boolean isStartPathWithFile() {
		return startPathWithFile;
	}

	public BrowseForFiles setStartPathWithFile(boolean startPathWithFile) {
		this.startPathWithFile = startPathWithFile;
		return this;
	}
}
