package com.fenvolia.common.billing;

import android.content.Context;

import com.fenvolia.achievements.CloudSaveState;

/**
 * Cloud record of when the app was first used, the start of the trial. It keeps its own slot,
 * apart from slot 0, which other states use.
 */
public class CloudSaveStateBilling extends CloudSaveState<CloudSaveStateBilling> {
    private static final int SAVE_POSITION = 1;

    private long firstTime;

    public CloudSaveStateBilling(Context context) {
        super(context);
    }

    @Override
    protected int getSavePosition() {
        return SAVE_POSITION;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }
}
