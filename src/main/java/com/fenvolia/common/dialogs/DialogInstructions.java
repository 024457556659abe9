package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.fenvolia.common.Preferences;

/**
 * A hint shown only once: after it is closed, the boolean preference {@code key} remembers it.
 */
public class DialogInstructions {

    private final Context context;
    private final String key;
    private final String title;
    private final String message;

    public DialogInstructions(Context context, String key, String message) {
        this(context, key, "Instructions", message);
    }

    public DialogInstructions(Context context, String key, String title, String message) {
        this.context = context;
        this.key = key;
        this.title = title;
        this.message = message;
    }

    /**
     * Does nothing if this hint was already shown and closed.
     */
    public void show() {
        if (Preferences.getScreenPreferenceBoolean(context, key, false))
            return;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> Preferences.setScreenPreference(context, key, true));
        dialog.show();
    }
}
