package com.fenvolia.appupdates;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;
import com.fenvolia.common.dialogs.DialogOk;

public class AppUpdates {
    private static final String LAST_VERSION_CODE = "appupdateslastversioncode";

    /**
     * Tells the user once that the app was updated, the first time this runs after a new version
     * is installed. Nothing is shown on a first install.
     */
    public static void showAppUpdates(Activity activity) {
        PackageInfo info;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        int lastVersionCode = Preferences.getScreenPreferenceInt(activity, LAST_VERSION_CODE, -1);
        if (lastVersionCode == info.versionCode)
            return;
        Preferences.setScreenPreference(activity, LAST_VERSION_CODE, info.versionCode);
        if (lastVersionCode != -1)
            DialogOk.show(activity, activity.getString(R.string.app_name) + " updated",
                    "Updated to version " + info.versionName + ".");
    }
}
