// Stand-in for Google Play services' com.google.android.gms.appstate.AppStateStatusCodes (not served by any registry here).
package com.google.android.gms.appstate;

public final class AppStateStatusCodes {
    public static final int STATUS_OK = 0;
}
