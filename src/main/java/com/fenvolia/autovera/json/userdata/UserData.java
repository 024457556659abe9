/*
 * Wraps the device list as its only field, exposed through a getter and setter without copying.
 */
package com.fenvolia.autovera.json.userdata;

import java.util.List;

public class UserData {
    private List<DevicesEntry> devices;

    public List<DevicesEntry> getDevices() {
        return this.devices;
    }

    public void setDevices(List<DevicesEntry> devices) {
        this.devices = devices;
    }
}
