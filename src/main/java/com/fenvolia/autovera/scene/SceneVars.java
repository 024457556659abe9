/*
 * Passes its four string lists unchanged to DeviceVarsBase; the no-arg constructor leaves setup to
 * the base default constructor.
 */
package com.fenvolia.autovera.scene;

import com.fenvolia.autovera.device.DeviceVarsBase;

import java.util.ArrayList;

public class SceneVars extends DeviceVarsBase {
    public SceneVars(ArrayList<String> names, ArrayList<String> number, ArrayList<String> rooms, ArrayList<String> roomnames) {
        super(names, number, rooms, roomnames);
    }

    public SceneVars() {
    }
}
