// Stand-in for Google Play services' com.google.android.gms.plus.Plus (not served by any registry here).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
    public static final Api<Void> API = new Api<>();
}
