/*
 * Renders one log row by inflating its layout and filling the date and message views from a Log.
 */
package com.fenvolia.log;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolia.common.R;
import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;

/**
 * A log row: the date above the message.
 */
public class LogControl extends ArrayListAdapterControl<Log, Logs, LogControl> {

    public LogControl(Activity context, Log log, IArrayListAdapter<Logs, Log> adapter) {
        super(context, log, adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.control_log;
    }

    /**
     * Only the date and message are shown; the category does not appear in the row.
     */
    @Override
    public void populateControl(Log log) {
        ((TextView) findViewById(R.id.textViewLogDate)).setText(log.getDate());
        ((TextView) findViewById(R.id.textViewLogMessage)).setText(log.getMessage());
    }
}
