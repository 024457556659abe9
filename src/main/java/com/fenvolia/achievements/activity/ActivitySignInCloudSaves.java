/*
 * Has the cloud-save client getter fetch its shared client, using this activity as the context.
 * The callback ignores the client it receives, so the only effect is whatever the getter does
 * while obtaining it.
 */
package com.fenvolia.achievements.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvolia.achievements.GoogleApiClientCloudSaveGetter;
import com.fenvolia.common.action.Action;

public class ActivitySignInCloudSaves extends Activity {
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        GoogleApiClientCloudSaveGetter googleApiClientCloudSaveGetter = new GoogleApiClientCloudSaveGetter(this);
        googleApiClientCloudSaveGetter.get(new Action<GoogleApiClient>() {
            @Override
            public void run(GoogleApiClient googleApiClient) {

            }
        });
    }
}
