package com.fenvolia.common.tasker;

import android.content.Intent;

/**
 * Adds to a REQUEST_QUERY intent what lets the queried condition know what matched.
 */
public interface IntentTaskerConditionMatch {
    void applyToIntent(Intent requestQuery);
}
