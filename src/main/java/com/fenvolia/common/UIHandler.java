package com.fenvolia.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler bound to the main looper, so it can be created on any thread and still posts to the
 * UI thread.
 */
public class UIHandler extends Handler {
    public UIHandler() {
        super(Looper.getMainLooper());
    }
}
