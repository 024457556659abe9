/*
 * Binds a Rooms list to a ListView, leaving all behavior to ArrayListAdapter and letting the given
 * factory build each room's RoomControl.
 */
package com.fenvolia.autovera.room;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class RoomAdapter extends ArrayListAdapter<Rooms, Room, RoomControl> {

    public RoomAdapter(Activity c, Rooms list, ArrayListAdapterControlFactory<RoomControl, Room, Rooms> controlFactory, ListView listView) {
        super(c, list, controlFactory, listView);
    }
}
