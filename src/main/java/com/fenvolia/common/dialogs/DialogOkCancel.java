package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.action.Action;

/**
 * A question with OK and Cancel buttons.
 */
public final class DialogOkCancel {

    /**
     * {@code onOk} runs on OK; Cancel just closes.
     */
    public static void show(Context context, String title, String message, final Runnable onOk) {
        show(context, title, message, dialog -> {
            if (onOk != null)
                onOk.run();
        }, null);
    }

    /**
     * Each callback (may be null) gets the dialog. Cancelling with Back counts as Cancel.
     */
    public static void show(Context context, String title, String message, final Action<DialogInterface> onOk, final Action<DialogInterface> onCancel) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onOk != null)
                        onOk.run(dialog);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (onCancel != null)
                        onCancel.run(dialog);
                })
                .show();
    }
}
