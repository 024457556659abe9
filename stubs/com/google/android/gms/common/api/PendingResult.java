// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult (not served by any registry here).
package com.google.android.gms.common.api;

/**
 * A result that arrives later through the callback.
 */
public interface PendingResult<R extends Result> {
    void setResultCallback(ResultCallback<? super R> callback);
}
