/*
 * Configures a request for device data. The device list holds every device of the chosen
 * controller from DeviceDB, hidden ones included. fillManualVarNames adds one multi-value output
 * variable per device state name, prefixed with "av".
 */
package com.fenvolia.autovera.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.DeviceStateDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.device.DeviceVars;
import com.fenvolia.autovera.device.Devices;
import com.fenvolia.autovera.devicestate.DeviceState;
import com.fenvolia.autovera.devicestate.DeviceStates;
import com.fenvolia.autovera.intent.IntentRequestDevices;
import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.ArrayList;

public class ActivityConfigRequestDevices  extends ActivityConfigRequestDevicesBase<IntentRequestDevices> {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle onsi) {
        super.onCreate(onsi);
        IntentRequestDevices taskerIntent = getTaskerIntent();
    }

    @Override
    protected IntentRequestDevices instantiateTaskerIntent() {
        return new IntentRequestDevices(context);
    }

    @Override
    protected IntentRequestDevices instantiateTaskerIntent(Intent intent) {
        return new IntentRequestDevices(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.config_get_devices_request;
    }

    @Override
    protected Class<?> getLastUpdateClass() {
        // DeviceVars is the class reported for the last-update information.
        return DeviceVars.class;
    }

    @Override
    protected ArrayList<DeviceBase> getDevicesList(String veraId) {
        ArrayList<DeviceBase> allDevices = new ArrayList();
        Devices devices = DeviceDB.getHelper(context).selectForVera(veraId);
        allDevices.addAll(devices);
        return allDevices;
    }

    @Override
    protected void fillManualVarNames(IntentRequestDevices taskerIntent, ArrayList<TaskerVariableClass> varNames) {
        super.fillManualVarNames(taskerIntent, varNames);
        ArrayList<String> stateNames;
        if (taskerIntent.getDevice() == null || taskerIntent.getDevice().equals("")) {
            stateNames = DeviceStateDB.getHelper(context).selectDistinctStateNames();
        } else {
            stateNames = new ArrayList();
            DeviceStates deviceStates = DeviceStateDB.getHelper(context).selectForDevice(taskerIntent.getDevice());
            for (DeviceState deviceState : deviceStates) {
                stateNames.add(deviceState.getName());
            }
        }
        for (String stateName : stateNames) {
            TaskerVariableClass var = new TaskerVariableClass("av" + stateName);
            var.setMultiple(true);
            varNames.add(var);
        }
    }
}
