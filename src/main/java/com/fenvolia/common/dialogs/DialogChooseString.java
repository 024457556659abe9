/*
 * Shows the options as a tappable list in an AlertDialog with no buttons, and passes the tapped
 * string to onChosen.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.fenvolia.common.action.Action;

import java.util.ArrayList;

/**
 * Lets the user pick one string from a list.
 */
public final class DialogChooseString {

    public static void show(Context context, String title, final ArrayList<String> options, final Action<String> onChosen) {
        // The tapped index is looked up in options itself (tapping the third row calls
        // options.get(2)), so the list must not change while the dialog is open.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(options.toArray(new String[0]), (dialog, which) -> onChosen.run(options.get(which)))
                .show();
    }
}
