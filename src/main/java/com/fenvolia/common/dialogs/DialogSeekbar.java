package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.fenvolia.common.action.Action;

/**
 * Asks for a percentage (0-100) on a seek bar that starts at 100.
 */
public final class DialogSeekbar {

    /**
     * {@code onOk} gets the chosen percentage. {@code onCancel} (may be null) runs on Cancel or Back.
     */
    public static void show(Context context, String title, String message, final Action<Integer> onOk, final Runnable onCancel) {
        final SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setProgress(100);
        FrameLayout frame = new FrameLayout(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(seekBar);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(frame)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onOk != null)
                        onOk.run(seekBar.getProgress());
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (onCancel != null)
                        onCancel.run();
                })
                .show();
    }
}
