package com.fenvolia.common.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;

/**
 * An indeterminate progress dialog that may be finished from any thread.
 */
public class DialogProgress {

    private final ProgressDialog dialog;

    private DialogProgress(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogProgress show(Context context, String title, String message) {
        return new DialogProgress(ProgressDialog.show(context, title, message, true));
    }

    public void finished() {
        finished(null);
    }

    /**
     * Closes the dialog on the main thread, then runs {@code after} (may be null) there.
     */
    public void finished(final Runnable after) {
        new UIHandler().post(() -> {
            Util.dismissDialog(dialog);
            if (after != null)
                after.run();
        });
    }
}
