package com.fenvolia.common.gms;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.fenvolia.common.action.Action;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

/**
 * Hands out a connected Play services client built with the given APIs and scopes. Subclasses
 * decide where the client is cached. get calls its callback exactly once: with the connected
 * client, or with null when no client connects.
 */
public abstract class GoogleApiClientGetter {
    private static final String TAG = "GoogleApiClientGetter";
    private static final int REQUEST_RESOLVE_ERROR = 9001;

    private final Context context;
    private final Api[] apis;
    private final Scope[] scopes;

    /**
     * The last flag is false at every caller and nothing here reads it.
     */
    public GoogleApiClientGetter(Context context, Api[] apis, Scope[] scopes, boolean flag) {
        this.context = context;
        this.apis = apis;
        this.scopes = scopes;
    }

    protected abstract String getGetterName();

    protected abstract GoogleApiClient getGoogleApiClient();

    protected abstract void setGoogleApiClient(GoogleApiClient googleApiClient);

    /**
     * A cached connected client is used at once. Otherwise a new client connects; on failure an
     * Activity context starts the resolution when there is one, and the callback gets null.
     */
    public void get(final Action<GoogleApiClient> callback) {
        GoogleApiClient cached = getGoogleApiClient();
        if (cached != null && cached.isConnected()) {
            callback.run(cached);
            return;
        }
        final GoogleApiClient[] client = new GoogleApiClient[1];
        final boolean[] done = new boolean[1];
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        for (Api api : apis) {
            builder.addApi(api);
        }
        for (Scope scope : scopes) {
            builder.addScope(scope);
        }
        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                setGoogleApiClient(client[0]);
                finish(callback, done, client[0]);
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        });
        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                Log.v(TAG, getGetterName() + ": can't connect, error " + result.getErrorCode());
                if (context instanceof Activity && result.hasResolution()) {
                    try {
                        result.startResolutionForResult((Activity) context, REQUEST_RESOLVE_ERROR);
                    } catch (IntentSender.SendIntentException e) {
                        Log.v(TAG, getGetterName() + ": can't start resolution: " + e);
                    }
                }
                finish(callback, done, null);
            }
        });
        client[0] = builder.build();
        client[0].connect();
    }

    private static void finish(Action<GoogleApiClient> callback, boolean[] done, GoogleApiClient client) {
        synchronized (done) {
            if (done[0]) {
                return;
            }
            done[0] = true;
        }
        callback.run(client);
    }
}
