// Stand-in for the licence library's License checker (licence-server client that no registry serves).
package com.fenvolia.common.license;

import android.content.Context;

/**
 * Refuses every licence: check always runs notLicensed.
 */
public class License {

    public License(Context context, String publicKey) {
    }

    public void check(Runnable licensed, Runnable notLicensed, int retries) {
        notLicensed.run();
    }
}
