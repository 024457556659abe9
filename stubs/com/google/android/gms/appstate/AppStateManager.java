// Stand-in for Google Play services' com.google.android.gms.appstate.AppStateManager (cloud save; not served by any registry here).
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

/**
 * Cloud save slots that hold nothing: update is ignored and every load fails.
 */
public final class AppStateManager {
    /** Status code of the failed loads; anything but STATUS_OK. */
    private static final int STATUS_NETWORK_ERROR_NO_DATA = 4;

    public static final Api<Void> API = new Api<>();
    public static final Scope SCOPE_APP_STATE = new Scope("appstate");

    public interface StateResult extends Result {
        StateLoadedResult getLoadedResult();
    }

    public interface StateLoadedResult {
        byte[] getLocalData();
    }

    public static void update(GoogleApiClient client, int stateKey, byte[] data) {
    }

    public static PendingResult<StateResult> load(GoogleApiClient client, int stateKey) {
        return callback -> callback.onResult(new StateResult() {
            @Override
            public Status getStatus() {
                return new Status(STATUS_NETWORK_ERROR_NO_DATA);
            }

            @Override
            public StateLoadedResult getLoadedResult() {
                return null;
            }
        });
    }
}
