package com.fenvolia.systemicons;

/**
 * A framework icon: its resource id and a display name. Plain fields, so Gson can store it.
 */
public class SystemIcon {
    private int resId;
    private String name;

    public SystemIcon(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getResId() {
        return resId;
    }
}
