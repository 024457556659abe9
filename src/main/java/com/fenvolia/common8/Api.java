package com.fenvolia.common8;

import android.os.Build;

/**
 * Checks of the running Android API level.
 */
public final class Api {

    /**
     * True when the device runs at least the given API level.
     */
    public static boolean isMin(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    /**
     * True when the device runs at most the given API level.
     */
    public static boolean isMax(int api) {
        return Build.VERSION.SDK_INT <= api;
    }
}
