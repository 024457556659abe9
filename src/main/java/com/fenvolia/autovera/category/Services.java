/*
 * Builds a process-wide catalog of device services and keeps it in a static field. Each service is
 * assembled from chained calls that attach actions with their arguments, statuses with return
 * fields, and variables, with labels taken from Android string resources. The catalog is created
 * on the first getAllServices call, so the Context passed then decides which resources fill it.
 * addService, getAllNonHiddenServices and getService all read through that call.
 * generateForServices walks any list depth-first, handing each node to optional callbacks together
 * with the value produced for its parent service.
 */
package com.fenvolia.autovera.category;

import android.content.Context;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.common.action.Action2;
import com.fenvolia.common.collections.CollectionUtils;

import java.util.ArrayList;

/**
 * A plain list of Service objects with static helpers that create and query the shared catalog;
 * instances are also used as filtered or per-device result lists.
 */
public class Services extends ArrayList<Service> {
	/**
	 * ArrayList is Serializable, so a fixed ID keeps serialized lists of this type readable across
	 * builds.
	 */
	private static final long serialVersionUID = 5014294103491566049L;

	/**
	 * Copies the given elements into a new list, so later changes to either list do not affect the
	 * other; a null argument makes addAll throw.
	 */
	public Services(ArrayList<Service> services){
		super();
		addAll(services);
	}
	public Services(){
		super();
	}

	/**
	 * Shared catalog, null until the first getAllServices call fills it; no shown code clears it,
	 * so it lives for the rest of the process.
	 */
	private static Services services;
	/**
	 * Builds the catalog only when the cache is empty; later calls skip the whole block and ignore
	 * their Context. The order of the add calls is the list order, and that order decides which
	 * entry getService returns first when system names match.
	 */
	public static Services getAllServices(Context c){
		if(services == null){
			services = new Services();
			// Each add… call on Service returns a Service, which is why a whole chain can be
			// passed straight to services.add.
			services.add((new Service(c,R.string.SERVICE_ID_HA_DEVICE,"Common Device"))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_TOGGLE, "Toggle", "Toggle"))));
			
			// Arguments come in two shown forms: this one ends with an ArgumentType and takes free
			// input, while the power switch below ends with choice labels instead.
			services.add((new Service(c,R.string.SERVICE_ID_DIMMING, "Dimmable Light"))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_LOAD_LEVEL_TARGET, "Level", "Set level"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_LOAD_LEVEL_TARGET, "Level", "Set the level of the device",ArgumentType.Number)))					
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DIMMING_VARIABLE_LOADLEVELSTATUS, "Load Level Status", "The level that the dimming light is currently at."))));
			
			// The only entry here that adds a status; generateForServices reaches its Get Status
			// status and that status's return field after the power action.
			services.add((new Service(c,R.string.SERVICE_ID_SWITCH_POWER,"Power Switch"))
			.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_TARGET, "State","Turn Power on or off"))
					  .addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_TARGET_VALUE,"State","Turn device on or off","Turn On","Turn Off")))
			.addStatus((new ServiceStatus(c,R.string.SERVICE_STATUS_GET_STATUS,"Get Status","Get Device Status"))
					  .addReturnValue((new ServiceStatusReturnField(c, R.string.SERVICE_STATUS_GET_STATUS_RESULT_STATUS,"Status","Device Status"))))
			.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_SWITCH_POWER_VARIABLE_STATUS, "Status", "If the Light is turned on or off"))));
			
			// The Armed variable is given an empty description, as are many variables below; the
			// third string is a description and is not checked for content.
			services.add((new Service(c,R.string.SERVICE_ID_SECURITY_SENSOR,"Security Sensor"))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_ARMED, "Armed State", "Set motion sensor Armed or Unarmed"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_ARMED_VALUE, "Armed", "Set the device to armed or unarmed","Armed","Unarmed")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_SECURITY_SENSOR_VARIABLE_TRIPPED, "Tripped", "If the sensor is Tripped")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_SECURITY_SENSOR_VARIABLE_ARMED, "Armed", ""))));
			
			// The fan mode argument offers three choice labels, given in the order the user will
			// see them.
			services.add((new Service(c, R.string.SERVICE_ID_FAN_OPERATING_MODE, "Fan Operating Mode"))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_MODE, "Mode", "Set Fan Operating Mode"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_MODE, "Fan Mode", "Set the fan operating mode of the Thermostat","Automatic","Continuously On", "Periodically On")))
				.addVariable(new ServiceVariable(c, R.string.SERVICE_ID_FAN_OPERATING_MODE_VARIABLE_MODE, "Mode", ""))
				.addVariable(new ServiceVariable(c, R.string.SERVICE_ID_FAN_OPERATING_MODE_VARIABLE_FAN_STATUS, "Fan Status", "")));
			
			// Two actions, each with one choice argument: the heat mode argument lists eleven
			// labels and the energy mode argument lists two.
			services.add((new Service(c, R.string.SERVICE_ID_USER_OPERATING_MODE, "User Operating Mode"))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_MODE_TARGET, "Mode", "Set User Operating Mode"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_MODE_TARGET, "Heat Mode", "Set Heat or Coolness settings", "Off","Heat On","Cool On","Auto Change Over","Auxiliary Heat On","Economy Heat On","Emergency Heat On","Auxiliary Cool On","Economy Cool On","Building Protection","Energy Savings Mode"))
						)
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_ENERGY_MODE_TARGET, "Energy Mode", "Set Energy Mode"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_ENERGY_MODE_TARGET, "Energy Mode", "Set Normal or Energy Savings mode", "Normal", "Energy Savings Mode")))
				.addVariable(new ServiceVariable(c, R.string.SERVICE_ID_USER_OPERATING_MODE_VARIABLE_MODETARGET, "Mode Target", ""))
				.addVariable(new ServiceVariable(c, R.string.SERVICE_ID_USER_OPERATING_MODE_VARIABLE_MODESTATUS, "Mode Status", ""))
				.addVariable(new ServiceVariable(c, R.string.SERVICE_ID_USER_OPERATING_MODE_VARIABLE_ENERGYMODETARGET, "Energy Mode Target", ""))
				.addVariable(new ServiceVariable(c, R.string.SERVICE_ID_USER_OPERATING_MODE_VARIABLE_ENERGYMODESTATUS, "Energy Mode Status", "")));
			
		
			
			// The 0-100 range exists only in the description text; the argument is
			// ArgumentType.Number and nothing here enforces the bounds.
			services.add((new Service(c, R.string.SERVICE_ID_FAN_SPEED, "Fan Speed and Direction"))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_FAN_SPEED, "Fan Speed", "Set Fan Speed"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_FAN_SPEED_TARGET, "Fan Speed", "Choose the Fan Speed ranging 0-100",ArgumentType.Number)))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_FAN_DIRECTION, "Fan Rotation", "Set Fan Rotation Mode"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_FAN_DIRECTION_TARGET, "Fan Rotation", "Turn on or off fan rotation", "Turn On", "Turn Off")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_FAN_SPEED_VARIABLE_FANSPEEDTARGET, "Fan Speed Target", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_FAN_SPEED_VARIABLE_FANSPEEDSTATUS, "Fan Speed Status", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_FAN_SPEED_VARIABLE_DIRECTIONTARGET, "Direction Target", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_FAN_SPEED_VARIABLE_DIRECTIONSTATUS, "Direction Status", ""))));
		
			
			// One action picks among four application labels, and two variables report the current
			// temperature and the chosen application.
			services.add((new Service(c,R.string.SERVICE_ID_TEMPERATURE_SENSOR,"Temperature Sensor"))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_TEMPERATURE_SENSOR_APPLICATION, "Application", "Set Application"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_TEMPERATURE_SENSOR_APPLICATION, "Application", "Set temperature sensor application", "Room", "Outdoor", "Pipe", "Air Duct")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_TEMPERATURE_SENSOR_VARIABLE_CURRENTTEMPERATURE, "Current Temperature", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_TEMPERATURE_SENSOR_VARIABLE_APPLICATION, "Application", ""))));
			
			
			// A read-only service with one variable and no actions, so generateForServices passes
			// an empty action list for it.
			services.add((new Service(c,R.string.SERVICE_ID_LIGHT_SENSOR,"Light Sensor"))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_LIGHT_SENSOR_VARIABLE_CURRENTLEVEL, "Current Light Level", ""))));
			
			// Same shape as the light sensor: one variable and no actions.
			services.add(new Service(c, R.string.SERVICE_ID_HUMIDITY_SENSOR, "Humidity Sensor")
				.addVariable(new ServiceVariable(c, R.string.SERVICE_ID_HUMIDITY_SENSOR_VARIABLE_CURRENTLEVEL, "Current Humidity Level", "")));
			
		   // Unlike the fan speed, the setpoint argument is ArgumentType.Text, so a setpoint is
		   // entered as free text.
		   services.add((new Service(c, R.string.SERVICE_ID_TEMPERATURE_SETPOINT_HEAT, "Temperature Setpoint Heat"))
			.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_CURRENT_SETPOINT_HEAT, "Heat Setpoint", "Set Current Setpoint Heat"))
					.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_CURRENT_SETPOINT_HEAT, "Set Current Heat Setpoint", "Define your Heat Setpoint",ArgumentType.Text)))
			.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_TEMPERATURE_SETPOINT_HEAT_VARIABLE_CURRENTSETPOINT, "Current Setpoint", "")))
			.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_TEMPERATURE_SETPOINT_HEAT_VARIABLE_APPLICATION, "Application", "")))
			.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_TEMPERATURE_SETPOINT_HEAT_VARIABLE_SETPOINTACHIEVED, "Setpoint Achieved", ""))));
			
			// Mirrors the heat setpoint entry, with its own action, argument and variable
			// resources for cooling.
			services.add((new Service(c, R.string.SERVICE_ID_TEMPERATURE_SETPOINT_COOL, "Temperature Setpoint Cool"))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_CURRENT_SETPOINT_COOL, "Cool Setpoint", "Set Current Setpoint Cool"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_CURRENT_SETPOINT_COOL, "Set Current Cool Setpoint", "Define your Cool Setpoint",ArgumentType.Text)))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_TEMPERATURE_SETPOINT_COOL_VARIABLE_CURRENTSETPOINT, "Current Setpoint", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_TEMPERATURE_SETPOINT_COOL_VARIABLE_APPLICATION, "Application", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_TEMPERATURE_SETPOINT_COOL_VARIABLE_SETPOINTACHIEVED, "Setpoint Achieved", ""))));
			
			// Three actions that take no arguments. The variable reuses the power switch status
			// resource, so the same variable identifier appears under several services.
			services.add((new Service(c,R.string.SERVICE_ID_WINDOW_COVERING,"Window Cover"))
				.addAction((new ServiceAction(c,R.string.SERVICE_ACTION_UP,"Up","Raise the window shade")))
				.addAction((new ServiceAction(c,R.string.SERVICE_ACTION_DOWN,"Down","Lower the window shade")))
				.addAction((new ServiceAction(c,R.string.SERVICE_ACTION_STOP,"Stop","Stop moving the window shade")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_SWITCH_POWER_VARIABLE_STATUS, "Status", "If the Windows is opened or closed"))));
			
			// A single argument-free reset action with an empty description, plus one Watts
			// variable.
			services.add((new Service(c,R.string.SERVICE_ID_ENERGY_METERING,"Energy Metering"))
				.addAction((new ServiceAction(c,R.string.SERVICE_ACTION_RESET_KWH,"Reset Meter","")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_ENERGY_METERING_VARIABLE_WATTS, "Watts", ""))));
			
			// One lock/unlock choice action and twelve variables, the most of any entry in the
			// catalog.
			services.add((new Service(c, R.string.SERVICE_ID_DOOR_LOCK, "Door Lock"))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_TARGET_DOOR_LOCK, "State", "Lock or Unlock"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_TARGET_VALUE_DOOR_LOCK, "State", "Lock or Unlock","Lock","Unlock")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_TARGET, "Target", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_STATUS, "Status", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_PINCODES, "Pin Codes", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_USERCODE, "User Code", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_PINFAILED, "Pin Failed", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_CODECHANGED, "Code Changed", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_LOCKBUTTON, "Lock Button", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_LOCKFAILURE, "Lock Failure", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_UNAUTHUSER, "Unauthorized User", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_LOCKCHANGED, "Lock Changed", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_LOWBATTERY, "Low Battery", "")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_DOOR_LOCK_VARIABLE_VERYLOWBATTERY, "Very Low Battery", ""))));
			
			// Mixes Number arguments, whose ranges appear only in the description text, with
			// argument-free step actions; it also reuses the power switch status variable.
			services.add((new Service(c, R.string.SERVICE_ID_DIGITAL_CAMERA_SETTINGS, "Digital Camera Settings"))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_AUTOMATIC_WHITE_BALANCE, "Automatic White Balance", "Turn on or off  Automatic White Balance"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_AUTOMATIC_WHITE_BALANCE, "Automatic White Balance", "Turn on or off Automatic White Balance", "Turn On","Turn Off")))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_FIXED_WHITE_BALANCE, "Fixed White Balance", "Set Fixed White Balance Level 0-10000"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_FIXED_WHITE_BALANCE, "Fixed White Balance", "Set Fixed White Balance Level 0-10000",ArgumentType.Number)))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_DEFAULT_ROTATION, "Default Rotation", "Set the Default Rotation"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_ROTATION, "Default Rotation", "Set the Default Rotation",ArgumentType.Text)))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_BRIGTHNESS, "Brigthness", "Set Brigthness Level 0-100"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_BRIGTHNESS, "Brigthness", "Set Brigthness Level 0-100",ArgumentType.Number)))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_INCREASE_BRIGHTNESS, "Increase Brightness", "Increase the Brightness level on your camera")))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_DECREASE_BRIGHTNESS, "Decrease Brightness", "Decrease the Brightness level on your camera")))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_SET_COLOR_SATURATION, "Color Saturation", "Set Color Saturation"))
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_NEW_COLOR_SATURATION, "Color Saturation", "Set Color Saturation Level 0-100",ArgumentType.Number)))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_INCREASE_COLOR_SATURATION, "Increase Color Saturation", "Increase the Color Saturation level on your camera")))
				.addAction((new ServiceAction(c, R.string.SERVICE_ACTION_DECREASE_COLOR_SATURATION, "Decrease Color Saturation", "Decrease the Color Saturation level on your camera")))
				.addVariable((new ServiceVariable(c, R.string.SERVICE_ID_SWITCH_POWER_VARIABLE_STATUS, "Status", "If the Camera is turned on or off"))));
			
			// Eight argument-free movement actions, plus a preset action built with the third
			// argument form: only a name and a description, with no type and no choice labels.
			services.add((new Service(c, R.string.SERVICE_ID_PAN_TILT_ZOOM, "Pan, Tilt, Zoom Camera"))
				.addAction(new ServiceAction(c, R.string.SERVICE_ACTION_MOVE_LEFT, "Move Left","Rotate Camera Left"))
				.addAction(new ServiceAction(c, R.string.SERVICE_ACTION_MOVE_RIGHT, "Move Right","Rotate Camera Right"))
				.addAction(new ServiceAction(c, R.string.SERVICE_ACTION_MOVE_UP, "Move Up","Rotate Camera Up"))
				.addAction(new ServiceAction(c, R.string.SERVICE_ACTION_MOVE_DOWN, "Move Down","Rotate Camera Down"))
				.addAction(new ServiceAction(c, R.string.SERVICE_ACTION_ZOOM_IN, "Zoom In","Zoom In Camera"))
				.addAction(new ServiceAction(c, R.string.SERVICE_ACTION_ZOOM_OUT, "Zoom Out","Zoom Out Camera"))
				.addAction(new ServiceAction(c, R.string.SERVICE_ACTION_VERTICAL_PATROL, "Vertical Patrol","Make camera spin vertically indefinitely"))
				.addAction(new ServiceAction(c, R.string.SERVICE_ACTION_HORIZONTAL_PATROL, "Horizontal Patrol","Make camera spin horizontally indefinitely"))
				.addAction(new ServiceAction(c, R.string.SERVICE_ACTION_GO_TO_PRESET, "Go To Preset Position","Makes camera spin to a preset position")
						.addArgument(new ServiceActionArgument(c, R.string.SERVICE_ACTION_ARGUMENT_PRESET_NUMBER, "Preset Number", "Number of the preset position to spin to"))));
		}
		// Always returns the same cached instance, so callers that modify it change the shared
		// catalog; addService relies on this.
		return services;
	}
	
	/**
	 * Appends to the shared catalog unless an element equal to the argument by Service.equals is
	 * already there, so adding a duplicate does nothing. Both getAllServices calls return the same
	 * cached list, and the first call builds it if needed.
	 */
	public static void addService(Context c, Service service){
		if(getAllServices(c).contains(service)){
			return;
		}
		getAllServices(c).add(service);
	}

	/**
	 * Collects services from Categories rather than from the catalog. Each category whose id
	 * equals the device's category adds all its supported services, and addAll keeps any
	 * duplicates. A null device gives an empty list.
	 */
	public static Services getForDevice(Device device) {
		Services services = new Services();
		if(device!=null){
			for(Category category : Categories.getCategories(device.getContext())){
				if(device.getCategory().equals(category.getId()))
					services.addAll(category.getSupportedServices());
			}
		}
		return services;
	}
	/**
	 * Filters the catalog through CollectionUtils.where and wraps the result in a new Services.
	 * Removing items from the returned list therefore leaves the catalog unchanged.
	 */
	public static Services getAllNonHiddenServices(Context context) {
		return new Services(CollectionUtils.where(getAllServices(context), new CollectionUtils.IFunc<Service,Boolean>(){
			@Override
			public Boolean run(Service service) {
				// Keeps every service whose type is anything other than Hidden.
				return service.getServiceType()!=Service.ServiceType.Hidden;
			}}));
	}
	
	/**
	 * Linear search of the catalog that returns the first service whose system name equals
	 * serviceName. It returns null when nothing matches, including when serviceName is null, since
	 * equals(null) is false.
	 */
	public static Service getService(Context c,String serviceName) {
		for(Service service : getAllServices(c)){
			if(service.getSystemName().equals(serviceName)){
				return service;
			}
		}
		return null;
	}
	
	/**
	 * For each service, runs actionForService once and hands its result R to everything beneath
	 * that service. Its actions and their arguments go to
	 * ServiceActions.generateForServiceActions, then each status is passed with R, then each of
	 * that status's return fields. For the power switch the order is: service, Turn Power action
	 * and its argument, Get Status, Status field. Status-level callbacks that are null are skipped
	 * here.
	 */
	public static <TServiceReturn> void generateForServices(Services services, CollectionUtils.IFunc<Service, TServiceReturn> actionForService, Action2<ServiceAction, TServiceReturn> actionForServiceActions, Action2<ServiceActionArgument, TServiceReturn> actionForServiceArguments, Action2<ServiceStatus, TServiceReturn> actionForServiceStatuses, Action2<ServiceStatusReturnField, TServiceReturn> actionForServiceStatusReturnFields){
		for(Service service : services){
			// Reset for every service so a result from one service never carries into the next;
			// with a null actionForService, every callback receives null.
			TServiceReturn serviceReturn = null;
			if(actionForService!=null) serviceReturn = actionForService.run(service);
			ServiceActions.generateForServiceActions(service.getActions(),serviceReturn,actionForServiceActions,actionForServiceArguments);
			for(ServiceStatus status : service.getStatuses()){
				if(actionForServiceStatuses!=null) actionForServiceStatuses.run(status,serviceReturn);
				for(ServiceStatusReturnField field : status.getReturnFields()){
					if(actionForServiceStatusReturnFields!=null) actionForServiceStatusReturnFields.run(field,serviceReturn);
				}
			}
		}
	}

	/**
	 * Same lookup as getService, but it searches this list instead of the shared catalog, so it
	 * works on filtered or per-device lists; it returns null when nothing matches.
	 */
	public Service getBySystemName(Context context, String systemname) {
		for(Service s : this){
			if(s.getSystemName().equals(systemname)){
				return s;
			}
		}
		return null;
	}
	

}
