/*
 * Models a room as a DeviceBase item that builds request parameters, loads all rooms of its vera
 * from RoomDB on demand, and carries a section value exposed to Tasker.
 */
package com.fenvolia.autovera.room;

import android.content.Context;
import android.util.Pair;

import com.fenvolia.autovera.action.DeviceService;
import com.fenvolia.autovera.db.RoomDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.common.action.Func;
import com.fenvolia.common.tasker.TaskerVariable;

import java.util.List;

public class Room extends DeviceBase<Rooms, Room, Rooms, Room, RoomControl>{

    public Room(Context context) {
        super(context);
    }

    private String section;

    /**
     * Adds SceneNum, the gateway service id and the RunScene action without calling the base
     * method first, unlike Scene.
     */
    @Override
    protected void fillQueryParameters(DeviceService service, List<Pair<String, String>> parameters) {
        parameters.add(new Pair<>("SceneNum",getNumber()));
        parameters.add(new Pair<>("serviceId","urn:micasaverde-com:serviceId:HomeAutomationGateway1"));
        parameters.add(new Pair<>("action","RunScene"));
    }

    @Override
    protected Func<Rooms> getAllDevices() {
        // The database is read only when call() runs, using the vera value current at that moment.
        return new Func<Rooms>() {
            @Override
            public Rooms call() throws Exception {
                return new Rooms(RoomDB.getHelper(context).selectForVera(getVera()));
            }
        };
    }

    @TaskerVariable(Label = "Section", Name = "section")
    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
