/*
 * Creates a new RoomControl on every call, passing the activity, room and adapter straight
 * through, so an adapter can build room rows.
 */
package com.fenvolia.autovera.room;

import android.app.Activity;

import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class RoomControlFactory implements ArrayListAdapterControlFactory<RoomControl, Room, Rooms> {
    @Override
    public RoomControl create(Activity context, Room item, IArrayListAdapter<Rooms, Room> adapter) {
        return new RoomControl(context,item,adapter);
    }
}
