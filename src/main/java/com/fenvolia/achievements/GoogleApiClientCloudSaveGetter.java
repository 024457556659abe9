/*
 * Configures the shared client getter for cloud saves, requesting the Games, Plus and app-state
 * APIs with the games and app-state scopes. The get and set overrides keep the client in a static
 * field. Every instance therefore shares one client, including the new getter that
 * AppStateFenvolia creates for each save or load.
 */
package com.fenvolia.achievements;

import android.content.Context;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.fenvolia.common.gms.GoogleApiClientGetter;

public class GoogleApiClientCloudSaveGetter extends GoogleApiClientGetter {

    private static GoogleApiClient googleApiClient;
    @Override
    protected String getGetterName() {
        return "Google Api Client Cloud Saves";
    }

    @Override
    protected GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    @Override
    protected void setGoogleApiClient(GoogleApiClient googleApiClient) {
        GoogleApiClientCloudSaveGetter.googleApiClient = googleApiClient;
    }

    public GoogleApiClientCloudSaveGetter(Context context) {
        super(context, new Api[]{Games.API, Plus.API, AppStateManager.API}, new Scope[]{Games.SCOPE_GAMES, AppStateManager.SCOPE_APP_STATE}, false);
    }
}
