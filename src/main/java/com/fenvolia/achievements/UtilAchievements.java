package com.fenvolia.achievements;

import android.content.Context;

import com.fenvolia.common.Preferences;
import com.fenvolia.common.action.Action;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Records achievements in the app's preferences first, then passes them to the games client when
 * one connects. Callers run on worker threads, so nothing here shows UI: the client is asked for
 * with the application context, which never starts a sign-in resolution.
 */
public class UtilAchievements {
    private static final String UNLOCKED_PREFIX = "achievementunlocked";
    private static final String STEPS_PREFIX = "achievementsteps";

    public static synchronized void unlockAchievement(Context context, int resId) {
        final String id = context.getString(resId);
        Preferences.setScreenPreference(context, UNLOCKED_PREFIX + id, true);
        withClient(context, new Action<GoogleApiClient>() {
            @Override
            public void run(GoogleApiClient client) {
                Games.Achievements.unlock(client, id);
            }
        });
    }

    /**
     * Incremental achievement: the local record adds up the steps.
     */
    public static synchronized void unlockAchievement(Context context, int resId, final int steps) {
        final String id = context.getString(resId);
        String key = STEPS_PREFIX + id;
        Preferences.setScreenPreference(context, key, Preferences.getScreenPreferenceInt(context, key, 0) + steps);
        withClient(context, new Action<GoogleApiClient>() {
            @Override
            public void run(GoogleApiClient client) {
                Games.Achievements.increment(client, id, steps);
            }
        });
    }

    public static boolean isAchievementUnlockedLocally(Context context, int resId) {
        return Preferences.getScreenPreferenceBoolean(context, UNLOCKED_PREFIX + context.getString(resId), false);
    }

    /**
     * Runs action only when a client connects; without one the local record stands alone.
     */
    private static void withClient(Context context, final Action<GoogleApiClient> action) {
        new GoogleApiClientCloudSaveGetter(context.getApplicationContext()).get(new Action<GoogleApiClient>() {
            @Override
            public void run(GoogleApiClient client) {
                if (client != null) {
                    action.run(client);
                }
            }
        });
    }
}
