// Stand-in for Google Play services' com.google.android.gms.common.api.Scope (not served by any registry here).
package com.google.android.gms.common.api;

/**
 * An OAuth scope a client asks for.
 */
public final class Scope {

    public Scope(String scopeUri) {
    }
}
