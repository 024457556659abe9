package com.fenvolia.common;

import android.content.Intent;
import android.net.Uri;

/**
 * Store intents.
 */
public class Advertisement {

    /**
     * Opens the store page of packageName. It may start from a notification, so it opens a new
     * task.
     */
    public static Intent getFullVersionFromMarketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
