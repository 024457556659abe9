package com.fenvolia.log;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

/**
 * Binds a Logs list to the given ListView, one row per log built by the control factory.
 */
public class LogAdapter extends ArrayListAdapter<Logs, Log, LogControl> {

    public LogAdapter(Activity c, Logs list, ArrayListAdapterControlFactory<LogControl, Log, Logs> controlFactory, ListView listView) {
        super(c, list, controlFactory, listView);
    }
}
