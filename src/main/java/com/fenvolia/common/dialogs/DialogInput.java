/*
 * Puts a single-line EditText in an AlertDialog with OK and Cancel, and passes the typed text to
 * onOk when OK is pressed. The shorter overloads fill in no initial text, no cancel callback and
 * an unmasked field. Cancel has a null listener, so it only closes the dialog.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.fenvolia.common.action.Action;

/**
 * Asks for one line of text.
 */
public final class DialogInput {

    public static void show(Context context, String title, String message, Action<String> onOk) {
        show(context, title, message, null, onOk);
    }

    public static void show(Context context, String title, String message, String initialText, Action<String> onOk) {
        show(context, title, message, initialText, onOk, null, false);
    }

    /**
     * {@code onOk} gets the entered text. {@code onCancel} is not run: the only caller passes null.
     * With {@code password} the text is masked.
     */
    public static void show(Context context, String title, String message, String initialText, final Action<String> onOk,
                            Runnable onCancel, boolean password) {
        // The field is created before the dialog so that the OK lambda can read it later.
        final EditText editText = new EditText(context);
        editText.setSingleLine();
        // Without this flag the field keeps the EditText's default input type.
        if (password)
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (initialText != null)
            editText.setText(initialText);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The text is read when OK is pressed, so edits replace initialText, and an
                    // empty field gives an empty string rather than null.
                    if (onOk != null)
                        onOk.run(editText.getText().toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
