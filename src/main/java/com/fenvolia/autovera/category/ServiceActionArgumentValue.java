/*
 * Pairs a display name with the string sent to the device for it. The device value is filled from
 * a static table keyed by the display-name constants of ServiceActionArgumentValues. The table is
 * built once when the class loads, so every constructor call sees it complete. Lists of these
 * objects in ServiceActionArgumentValues later turn device values back into names.
 */
package com.fenvolia.autovera.category;

import static com.fenvolia.autovera.category.ServiceActionArgumentValues.*;

import java.util.HashMap;

public class ServiceActionArgumentValue {
	// Maps the display names of argument values to the values sent to the device
	private static HashMap<String, String> nameValues = new HashMap<String, String>();
	static{
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_ON, "1");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_OFF, "0");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_ARMED, "1");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_UNARMED, "0");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_LOCK, "1");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_UNLOCK, "0");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_AUTOMATIC, "Auto");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_CONTINUOUS_ON, "ContinuousOn");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_PERIODIC_ON, "PeriodicOn");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_OFF, "Off");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_HEATON, "HeatOn");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_COOLON, "CoolOn");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_AUTOCHANGEOVER, "AutoChangeOver");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_AUXHEATON, "AuxHeatOn");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_ECONOMYHEATON, "EconomyHeatOn");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_EMERGENCYHEATON, "EmergencyHeatOn");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_AUXCOOLON, "AuxCoolOn");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_ECONOMYCOOLON, "EconomyCoolOn");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_BUILDINGPROTECTION, "BuildingProtection");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_ENERGYSAVINGSMODE, "EnergySavingsMode");
		nameValues.put(SERVICE_ACTION_ARGUMENT_TEMPERATURE_SENSOR_ROOM, "Room");
		nameValues.put(SERVICE_ACTION_ARGUMENT_TEMPERATURE_SENSOR_OUTDOOR, "Outdoor");
		nameValues.put(SERVICE_ACTION_ARGUMENT_TEMPERATURE_SENSOR_PIPE, "Pipe");
		nameValues.put(SERVICE_ACTION_ARGUMENT_TEMPERATURE_SENSOR_AIRDUCT, "AirDuct");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_ENERGY_MODE_NORMAL, "Normal");
		nameValues.put(SERVICE_ACTION_ARGUMENT_VALUE_ENERGY_MODE_ENERGY_SAVINGS, "EnergySavingsMode");
    }

	private String name;

	private String value;
	/**
	 * The value comes only from the table: new ServiceActionArgumentValue("Heat On") gets
	 * "HeatOn", while a name absent from the table gets null.
	 */
	public ServiceActionArgumentValue(String name){
		this.name = name;
		setValue(nameValues.get(name));
	}
	public String getName() {
		return name;
	}
	/**
	 * Changing the name does not look the value up again; the value stays whatever the constructor
	 * or setValue set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	

}
