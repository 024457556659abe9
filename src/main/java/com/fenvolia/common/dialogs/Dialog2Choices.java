package com.fenvolia.common.dialogs;

import android.content.Context;

/**
 * A question with two buttons. A null Runnable just closes the dialog.
 */
public final class Dialog2Choices {

    public static void show(Context context, String title, String message, String choice1, String choice2, Runnable on1, Runnable on2) {
        Dialog3Choices.show(context, title, message, choice1, choice2, null, on1, on2, null);
    }
}
