/*
 * Stores a Vera id extra and targets the activity each subclass names, so device and scene
 * browsing share one construction path.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovera.vera.Vera;

public abstract class IntentBrowseVeraDevicesBase extends Intent {
    protected static final String VERA_ID = "veraid";

    public IntentBrowseVeraDevicesBase(Context c, Vera vera) {
        // The Vera must be non-null, because its id is read before delegating.
        this(c, vera.getId());
    }

    public IntentBrowseVeraDevicesBase(Context c, String veraId) {
        this.putExtra(VERA_ID, veraId);
        // getActivityClass runs during construction, before subclass fields are initialized, so
        // overrides must not depend on them.
        setClass(c, getActivityClass());
    }

    public abstract Class<?> getActivityClass();

    public String getVeraId() {
        return getStringExtra(VERA_ID);
    }
}
