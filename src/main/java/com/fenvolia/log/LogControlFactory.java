/*
 * Creates a LogControl for each log the adapter displays, passing the activity, item and adapter
 * straight through.
 */
package com.fenvolia.log;

import android.app.Activity;

import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class LogControlFactory implements ArrayListAdapterControlFactory<LogControl, Log, Logs> {
    @Override
    public LogControl create(Activity context, Log item, IArrayListAdapter<Logs, Log> adapter) {
        return new LogControl(context, item, adapter);
    }
}
