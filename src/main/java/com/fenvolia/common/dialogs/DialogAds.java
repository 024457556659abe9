package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Lite-version notice shown when a screen opens. onClosed runs once the user closes it, by the
 * button or by cancelling; a dismiss from code does not count.
 */
public class DialogAds extends AlertDialog {

    private DialogAds(Activity activity, final Runnable onClosed) {
        super(activity);
        setTitle("Lite version");
        setMessage("You are using the lite version of this app.");
        setButton(BUTTON_POSITIVE, "Close", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                run(onClosed);
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                run(onClosed);
            }
        });
    }

    /**
     * Shows the notice while showAds is true and returns it. Otherwise nothing is shown, onClosed
     * runs at once and null is returned.
     */
    public static DialogAds show(Activity activity, boolean showAds, Runnable onClosed) {
        if (!showAds) {
            run(onClosed);
            return null;
        }
        DialogAds dialog = new DialogAds(activity, onClosed);
        dialog.show();
        return dialog;
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
