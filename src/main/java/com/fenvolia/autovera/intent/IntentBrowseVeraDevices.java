/*
 * Builds an explicit intent that opens ActivityDevices for one Vera, with the Vera's id stored as
 * an extra by the shared base constructor.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovera.activity.ActivityDevices;
import com.fenvolia.autovera.vera.Vera;

public class IntentBrowseVeraDevices extends IntentBrowseVeraDevicesBase {
    /**
     * Reads only the Vera id extra from the received intent, so any other extras it carries are
     * not copied.
     */
    public static IntentBrowseVeraDevices getFromIntent(Context c, Intent intent) {
        return new IntentBrowseVeraDevices(c, intent.getStringExtra(VERA_ID));
    }

    public IntentBrowseVeraDevices(Context c, String veraId) {
        super(c, veraId);
    }

    public IntentBrowseVeraDevices(Context c, Vera vera) {
        super(c, vera);
    }

    public Class<?> getActivityClass() {
        return ActivityDevices.class;
    }
}
