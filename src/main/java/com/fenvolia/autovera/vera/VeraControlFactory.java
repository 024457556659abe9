/*
 * Factory handed to VeraAdapter: create builds a fresh VeraControl for each item from the activity
 * and adapter, keeping no state of its own.
 */
package com.fenvolia.autovera.vera;

import android.app.Activity;

import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class VeraControlFactory implements ArrayListAdapterControlFactory<VeraControl, Vera, Veras> {
    @Override
    public VeraControl create(Activity context, Vera item, IArrayListAdapter<Veras, Vera> adapter) {
        return new VeraControl(context, item, adapter);
    }
}
