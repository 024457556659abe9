/*
 * List type of Room items built on DevicesBase; the fixed serialVersionUID keeps its serialized
 * form version stable.
 */
package com.fenvolia.autovera.room;

import com.fenvolia.autovera.device.DevicesBase;

import java.util.List;

public class Rooms extends DevicesBase<Rooms, Room, Rooms, Room, RoomControl>{
    private static final long serialVersionUID = 6487065849420620924L;

    public Rooms(List<Room> rooms) {
        super(rooms);
    }

    public Rooms() {
    }
}
