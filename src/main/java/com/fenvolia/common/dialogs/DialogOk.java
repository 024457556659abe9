package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with an OK button.
 */
public final class DialogOk {

    public static void show(Context context, String title, String message) {
        show(context, title, message, null);
    }

    /**
     * {@code onOk} (may be null) runs only when OK is pressed, not when the dialog is cancelled.
     */
    public static void show(Context context, String title, String message, final Runnable onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onOk != null)
                        onOk.run();
                })
                .show();
    }
}
