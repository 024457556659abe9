// Stand-in for Google Play services' com.google.android.gms.games.Games (not served by any registry here).
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
    public static final Api<Void> API = new Api<>();
    public static final Scope SCOPE_GAMES = new Scope("games");
    public static final AchievementsApi Achievements = new AchievementsApi();

    /**
     * Achievement calls; they send nothing.
     */
    public static final class AchievementsApi {

        public void unlock(GoogleApiClient client, String id) {
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
        }
    }
}
