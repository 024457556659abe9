package com.fenvolia.autovera.room;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolia.autovera.R;
import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;

public class RoomControl extends ArrayListAdapterControl<Room, Rooms, RoomControl>{

    /**
     * The parameter named wifiVenue is the Room this row shows.
     */
    public RoomControl(Activity context, Room wifiVenue, IArrayListAdapter<Rooms, Room> adapter) {
        super(context, wifiVenue, adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.control_room;
    }

    /**
     * Shows only the description. control_room must contain textViewName, or findViewById returns
     * null and setText throws.
     */
    @Override
    public void populateControl(Room scene) {
        TextView name = (TextView) findViewById(R.id.textViewName);
        name.setText(scene.getDescription());
    }
}
