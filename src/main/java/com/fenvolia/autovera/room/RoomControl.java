/*
 * Supplies the row layout for one room and fills the row's name text with that room's description.
 */
package com.fenvolia.autovera.room;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolia.autovera.R;
import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;

public class RoomControl extends ArrayListAdapterControl<Room, Rooms, RoomControl>{

    public RoomControl(Activity context, Room room, IArrayListAdapter<Rooms, Room> adapter) {
        super(context, room, adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.control_room;
    }

    @Override
    public void populateControl(Room room) {
        // control_room must contain textViewName; otherwise findViewById returns null and the
        // setText call throws NullPointerException.
        TextView name = (TextView) findViewById(R.id.textViewName);
        name.setText(room.getDescription());
    }
}
