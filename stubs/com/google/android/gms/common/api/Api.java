// Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served by any registry here).
package com.google.android.gms.common.api;

/**
 * Names one Play services API that a client is built with.
 */
public final class Api<O> {
}
