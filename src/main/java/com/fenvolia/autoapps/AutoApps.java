package com.fenvolia.autoapps;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Release channel of an app, read from its version name ("...alpha...", "...beta...").
 */
public class AutoApps {

    /**
     * Whether the running app is an alpha build.
     */
    public static boolean isAlpha(Context context) {
        try {
            return isAlpha(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAlpha(String versionName) {
        return versionName != null && versionName.toLowerCase().contains("alpha");
    }

    public static boolean isBeta(String versionName) {
        return versionName != null && versionName.toLowerCase().contains("beta");
    }
}
