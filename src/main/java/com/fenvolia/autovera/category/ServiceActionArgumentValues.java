/*
 * Holds the possible values of one argument or status field, and defines the display-name
 * constants that ServiceActionArgumentValue uses as keys into its device-value table. Its one
 * method runs that mapping backwards, turning a value read from the device into the name shown to
 * the user.
 */
package com.fenvolia.autovera.category;

import android.content.Context;

import java.util.ArrayList;

public class ServiceActionArgumentValues extends ArrayList<ServiceActionArgumentValue> {
	/**
	 * These display names serve both as text shown to the user and as lookup keys. Some share
	 * text, such as "Turn On" for the fan-direction and on/off constants, so they resolve to the
	 * same device value ("1").
	 */
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_OFF = "Off";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_HEATON = "Heat On";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_COOLON = "Cool On";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_AUTOCHANGEOVER = "Auto Change Over";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_AUXHEATON = "Auxiliary Heat On";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_ECONOMYHEATON = "Economy Heat On";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_EMERGENCYHEATON = "Emergency Heat On";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_AUXCOOLON = "Auxiliary Cool On";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_ECONOMYCOOLON = "Economy Cool On";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_BUILDINGPROTECTION = "Building Protection";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_USER_MODE_ENERGYSAVINGSMODE = "Energy Savings Mode";
	public static final String SERVICE_ACTION_ARGUMENT_TEMPERATURE_SENSOR_OUTDOOR = "Outdoor";
	public static final String SERVICE_ACTION_ARGUMENT_TEMPERATURE_SENSOR_PIPE = "Pipe";
	public static final String SERVICE_ACTION_ARGUMENT_TEMPERATURE_SENSOR_AIRDUCT = "Air Duct";
	public static final String SERVICE_ACTION_ARGUMENT_TEMPERATURE_SENSOR_ROOM = "Room";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_ENERGY_MODE_NORMAL = "Normal";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_ENERGY_MODE_ENERGY_SAVINGS = "Energy Savings Mode";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_AUTOMATIC = "Automatic";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_CONTINUOUS_ON = "Continuously On";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_PERIODIC_ON = "Periodically On";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_ON = "Turn On";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_OFF = "Turn Off";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_ARMED = "Armed";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_UNARMED = "Unarmed";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_LOCK = "Lock";
	public static final String SERVICE_ACTION_ARGUMENT_VALUE_UNLOCK = "Unlock";
	public static final String SERVICE_ACTION_ARGUMENT_FAN_DIRECTION_OFF = "Turn Off";
	public static final String SERVICE_ACTION_ARGUMENT_FAN_DIRECTION_ON = "Turn On";
	
	private static final long serialVersionUID = 5014354173492546049L;
	/**
	 * Scans the list in order and returns the name of the first entry whose value equals the given
	 * one. With entries "Armed"→"1" and "Turn On"→"1", getName(context, "1") returns whichever was
	 * added first. A value that no entry holds, such as "7", is returned unchanged.
	 */
	public String getName(Context context, String value){
		String selectedName = value;
		for (ServiceActionArgumentValue possibleValue : this) {
			if (possibleValue.getValue().equals(value)){
				return possibleValue.getName();
			}
		}
		return selectedName;
	}
}
