// Stand-in for the games sample helper com.google.example.games.basegameutils.GameHelper (sample code that no registry serves).
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Sign-in never succeeds: onStart posts onSignInFailed to the listener.
 */
public class GameHelper {
    private GameHelperListener listener;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void enableDebugLog(boolean enabled) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void onStart(Activity activity) {
        final GameHelperListener toNotify = listener;
        if (toNotify != null) {
            new Handler(Looper.getMainLooper()).post(toNotify::onSignInFailed);
        }
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }
}
