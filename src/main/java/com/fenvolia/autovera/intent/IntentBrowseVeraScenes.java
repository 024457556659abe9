/*
 * Builds an explicit intent that opens ActivityScenes for one Vera, with the Vera id stored as an
 * extra by the shared base.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovera.activity.ActivityScenes;
import com.fenvolia.autovera.vera.Vera;

public class IntentBrowseVeraScenes extends IntentBrowseVeraDevicesBase {
    /**
     * Recreates the typed intent from any received intent, copying only the Vera id extra.
     */
    public static IntentBrowseVeraScenes getFromIntent(Context c, Intent intent) {
        return new IntentBrowseVeraScenes(c, intent.getStringExtra(VERA_ID));
    }

    public IntentBrowseVeraScenes(Context c, String veraId) {
        super(c, veraId);
    }

    public IntentBrowseVeraScenes(Context c, Vera vera) {
        super(c, vera);
    }

    public Class<?> getActivityClass() {
        return ActivityScenes.class;
    }
}
