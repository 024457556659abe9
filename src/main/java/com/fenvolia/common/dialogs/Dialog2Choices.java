package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A question with two buttons. A null Runnable just closes the dialog.
 */
public final class Dialog2Choices {

    public static void show(Context context, String title, String message, String choice1, String choice2, final Runnable on1, final Runnable on2) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(choice1, (dialog, which) -> {
                    if (on1 != null)
                        on1.run();
                })
                .setNegativeButton(choice2, (dialog, which) -> {
                    if (on2 != null)
                        on2.run();
                })
                .show();
    }
}
