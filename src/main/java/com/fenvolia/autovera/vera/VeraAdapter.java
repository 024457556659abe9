/*
 * List adapter over Veras that hands everything to ArrayListAdapter; rows come from the supplied
 * control factory, such as VeraControlFactory, which makes one VeraControl per Vera.
 */
package com.fenvolia.autovera.vera;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class VeraAdapter extends ArrayListAdapter<Veras, Vera, VeraControl> {

    public VeraAdapter(Activity c, Veras list, ArrayListAdapterControlFactory<VeraControl, Vera, Veras> controlFactory, ListView listView) {
        super(c, list, controlFactory, listView);
    }
}
