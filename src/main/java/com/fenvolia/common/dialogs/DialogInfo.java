/*
 * About box that takes its title from the app label and shows the version name read from the
 * package manager.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

/**
 * About dialog: the app's name and version.
 */
public class DialogInfo extends AlertDialog {

    public DialogInfo(Activity activity) {
        super(activity);
        setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        String version;
        try {
            // A missing package and a null versionName both end up as "Version unknown".
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        setMessage("Version " + (version == null ? "unknown" : version));
        // A null listener makes OK just close the dialog; the cast selects the listener overload
        // of setButton over the Message one.
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (OnClickListener) null);
    }
}
