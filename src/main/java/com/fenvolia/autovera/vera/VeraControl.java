/*
 * One row of the Veras list: getLayoutResId supplies the control_vera layout, and populateControl
 * sets the name text and the two button listeners from the Vera it is given each time the row is
 * bound.
 */
package com.fenvolia.autovera.vera;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.intent.IntentBrowseVeraDevices;
import com.fenvolia.autovera.intent.IntentBrowseVeraScenes;
import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;

/**
 * Row of the Veras list: the name, and the buttons that open the Vera's devices and scenes.
 */
public class VeraControl extends ArrayListAdapterControl<Vera, Veras, VeraControl> {

    public VeraControl(Activity context, Vera vera, IArrayListAdapter<Veras, Vera> adapter) {
        super(context, vera, adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.control_vera;
    }

    @Override
    public void populateControl(final Vera vera) {
        TextView name = (TextView) findViewById(R.id.textViewName);
        name.setText(vera.getName());
        // Both listeners capture the final vera parameter, so each button opens the screen for the
        // Vera bound when the row was last populated; binding again replaces the earlier
        // listeners.
        findViewById(R.id.buttonDevices).setOnClickListener(v -> context.startActivity(new IntentBrowseVeraDevices(context, vera)));
        findViewById(R.id.buttonScenes).setOnClickListener(v -> context.startActivity(new IntentBrowseVeraScenes(context, vera)));
    }
}
