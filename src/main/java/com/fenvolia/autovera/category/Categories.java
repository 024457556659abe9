/*
 * Keeps one process-wide list of device categories, each with the services it supports. The list
 * is built lazily from built-in entries plus categories saved in the category database. Devices
 * with an unlisted category id get a new category through addCategory, which also persists it so
 * later rebuilds reload it. Lookups match by system name, and generateForCategory walks the
 * services of a category, or all non-hidden services, through caller callbacks. The argument-name
 * and service lists are derived from the category list on first use, and resetCategories drops the
 * category list and the argument-name cache.
 */
package com.fenvolia.autovera.category;

import android.content.Context;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.CategoryDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.invoke.Invoke;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.action.Action2;
import com.fenvolia.common.collections.CollectionUtils;

import java.util.ArrayList;

public class Categories extends ArrayList<Category> {
	private static final long serialVersionUID = 3308809385026159393L;
	/**
	 * Shared cache filled by the first getCategories call; null means not yet built.
	 */
	private static Categories categories;
	/**
	 * Distinct argument system names across all categories, filled by getAllArgumentSystemNames.
	 */
	private static ArrayList<String> allArgumentsSystemNames;
	/**
	 * Distinct services across all categories, filled on first use by getServices.
	 */
	private static Services services;

	/**
	 * Category resolves each service string resource through Services; the new entry is appended
	 * without checking for an existing id.
	 */
	public void add(Context context, String id, String name,
			Integer... services) {
		this.add(new Category(context, id, name, services));
	}

	public void add(Context context, String id, String name,
			Category.CategoryType type, Integer... services) {
		this.add(new Category(context, id, name, type, services));
	}

	/**
	 * Matches by system name only; the context argument is not used.
	 */
	private boolean contains(Context context, String category) {
		for (Category line : this) {
			if (line.getSystemName().equals(category))
				return true;
		}
		return false;
	}

	/**
	 * Returns the first category whose system name matches, or null if none does.
	 */
	private Category get(Context context, String category) {
		for (Category line : this) {
			if (line.getSystemName().equals(category))
				return line;
		}
		return null;
	}

	/**
	 * A name that matches no category counts as not hidden.
	 */
	private boolean isHidden(Context context, String category) {
		for (Category line : this) {
			if (line.getSystemName().equals(category))
				return line.isHidden();
		}
		return false;
	}

	/**
	 * Synchronized so two threads cannot both see null and build separate lists. The built-in
	 * entries pass service string resource ids, which Category turns into Service objects.
	 */
	public static synchronized Categories getCategories(Context context) {
		if (categories == null) {
			categories = new Categories();
			categories
					.add(context, "2",
							"Dimmable Light",
							R.string.SERVICE_ID_HA_DEVICE,
							R.string.SERVICE_ID_SWITCH_POWER,
							R.string.SERVICE_ID_DIMMING);
			categories
					.add(context, "3", "Power Switch",
							R.string.SERVICE_ID_HA_DEVICE,
							R.string.SERVICE_ID_SWITCH_POWER);
			categories.add(context, "4", "Motion Sensor",
					R.string.SERVICE_ID_HA_DEVICE,
					R.string.SERVICE_ID_SECURITY_SENSOR);
			categories.add(context, "5", "Thermostat",
					R.string.SERVICE_ID_HA_DEVICE,
					R.string.SERVICE_ID_SWITCH_POWER,
					R.string.SERVICE_ID_FAN_OPERATING_MODE,
					R.string.SERVICE_ID_USER_OPERATING_MODE,
					R.string.SERVICE_ID_FAN_SPEED,
					R.string.SERVICE_ID_TEMPERATURE_SENSOR,
					R.string.SERVICE_ID_TEMPERATURE_SETPOINT_HEAT,
					R.string.SERVICE_ID_TEMPERATURE_SETPOINT_COOL,
					R.string.SERVICE_ID_ENERGY_METERING);
			categories.add(context, "6", "Camera",
					R.string.SERVICE_ID_HA_DEVICE,
					R.string.SERVICE_ID_DIGITAL_CAMERA_SETTINGS,
					R.string.SERVICE_ID_PAN_TILT_ZOOM);
			categories.add(context, "7", "Door Lock",
					R.string.SERVICE_ID_HA_DEVICE,
					R.string.SERVICE_ID_DOOR_LOCK);
			categories.add(context, "8", "Window Shade",
					R.string.SERVICE_ID_HA_DEVICE,
					R.string.SERVICE_ID_SWITCH_POWER,
					R.string.SERVICE_ID_WINDOW_COVERING);
			categories.add(context, "16", "Humidity Sensor",
					R.string.SERVICE_ID_HA_DEVICE,
					R.string.SERVICE_ID_HUMIDITY_SENSOR);
			categories.add(context, "17", "Temperature Sensor",
					R.string.SERVICE_ID_HA_DEVICE,
					R.string.SERVICE_ID_TEMPERATURE_SENSOR);
			categories.add(context, "18", "Light Sensor",
					R.string.SERVICE_ID_HA_DEVICE,
					R.string.SERVICE_ID_LIGHT_SENSOR);
			// The catch-all id 0 is hidden and supports no services.
			categories.add(context, "0", "Unknown", Category.CategoryType.Hidden);
	        // Categories saved earlier by addCategory are appended after the built-ins. A stored
	        // record that yields no category is skipped, and each saved service is registered with
	        // Services so later lookups by name find it.
	        CategoriesForDB csdb = CategoryDB.getHelper(context).selectAll();
	        for (CategoryForDB cdb : csdb) {
	        	Category category = cdb.getCategory();
	        	if (category!=null) {
	        		categories.add(category);
	        		for (Service service : category.getSupportedServices()) {
	        			Services.addService(context, service);
					}
				}
			}
		}
		return categories;
	}

	/**
	 * Only clears caches; the next getCategories call rebuilds the list from resources and the
	 * database.
	 */
	public static void resetCategories() {
		categories = null;
		allArgumentsSystemNames = null;
	}

	/**
	 * Returns the category id to use for a device, and registers a new category when that id is
	 * not yet listed. The device's own category is used unless UtilAutoVera reports it empty, in
	 * which case invoke supplies the id.
	 */
	public static String addCategory(Context context, Device device,
			Invoke invoke) {
		String id = device.getCategory();
		String category = device.getCategory();
		if (UtilAutoVera.isCategoryEmpty(category)) {
			id = invoke.getCategoryId(context);
		}
		// A new category is named after the device and takes invoke's services. It is both
		// appended to the cached list and inserted into the database, so it survives
		// resetCategories.
		if (!getCategories(context).contains(context, id)) {
			Category categoryItem = new Category(context, id, device.getName());
			categoryItem.setSupportedServices(invoke.getServices(context));
			getCategories(context).add(categoryItem);
			CategoryForDB cdb = new CategoryForDB(categoryItem);
			CategoryDB.getHelper(context).insert(cdb);
		}
		return id;
	}

	public static Category getCategory(Context context, String category) {
		return getCategories(context).get(context, category);
	}

	public static boolean categoryExists(Context context, String category) {
		return getCategories(context).contains(context, category);
	}

	public static boolean isCategoryHidden(Context context, String category) {
		return getCategories(context).isHidden(context, category);
	}

	/**
	 * A null device passes a null category, which makes generateForCategory cover all non-hidden
	 * services.
	 */
	public static <TServiceReturn> void generateForDevice(Context context,
			Device device,
			CollectionUtils.IFunc<Service, TServiceReturn> actionForService,
			final Action2<ServiceAction, TServiceReturn> actionForServiceActions,
			Action2<ServiceActionArgument, TServiceReturn> actionForServiceArguments,
			final Action2<ServiceStatus, TServiceReturn> actionForServiceStatuses,
			final Action2<ServiceStatusReturnField, TServiceReturn> actionForServiceStatusReturnFields) {
		generateForCategory(context, device != null ? device.getCategory()
				: null, actionForService, actionForServiceActions,
				actionForServiceArguments, actionForServiceStatuses,
				actionForServiceStatusReturnFields);
	}

	public static <TServiceReturn> void generateForCategory(Context context,
			String category,
			CollectionUtils.IFunc<Service, TServiceReturn> actionForService,
			final Action2<ServiceAction, TServiceReturn> actionForServiceActions,
			Action2<ServiceActionArgument, TServiceReturn> actionForServiceArguments,
			final Action2<ServiceStatus, TServiceReturn> actionForServiceStatuses,
			final Action2<ServiceStatusReturnField, TServiceReturn> actionForServiceStatusReturnFields) {
		Categories categories = getCategories(context);
		// Every category whose system name matches is walked, so a repeated id generates its
		// services twice, and an unknown name generates nothing.
		if (category != null) {
			for (Category categoryItem : categories) {
				if (categoryItem.getSystemName().equals(category)) {
					Services.generateForServices(
							categoryItem.getSupportedServices(),
							actionForService, actionForServiceActions,
							actionForServiceArguments, actionForServiceStatuses,
							actionForServiceStatusReturnFields);
				}
			}
		} else {
			Services.generateForServices(
					Services.getAllNonHiddenServices(context),
					actionForService, actionForServiceActions,
					actionForServiceArguments, actionForServiceStatuses,
					actionForServiceStatusReturnFields);
		}
	}

	/**
	 * Per-instance flag with a plain getter and setter; no other method here reads or sets it.
	 */
	private boolean addedUnknownDevices;

	public boolean isAddedUnknownDevices() {
		return addedUnknownDevices;
	}

	public void setAddedUnknownDevices(boolean addedUnknownDevices) {
		this.addedUnknownDevices = addedUnknownDevices;
	}

	/**
	 * Built once by walking categories, then services, actions and arguments. The result keeps
	 * first-seen order and skips names already added.
	 */
	public static ArrayList<String> getAllArgumentSystemNames(Context context) {
		if (allArgumentsSystemNames == null) {
			allArgumentsSystemNames = new ArrayList<String>();
			Categories categories = getCategories(context);
			for (Category category : categories) {
				for (Service service : category.getSupportedServices()) {
					for (ServiceAction action : service.getActions()) {
						for (ServiceActionArgument argument : action
								.getArguments()) {
							String name = argument.getSystemName();
							if (!allArgumentsSystemNames.contains(name))
								allArgumentsSystemNames.add(name);
						}
					}
				}
			}
		}
		return allArgumentsSystemNames;
	}

	/**
	 * Keeps first-seen order; whether a service counts as already present is decided by
	 * Services.contains.
	 */
	public static Services getServices(Context context) {
		if (services == null) {
			services = new Services();
			for (Category category : Categories.getCategories(context)) {
				for (Service service : category.getSupportedServices()) {
					if (!services.contains(service))
						services.add(service);
				}
			}
		}
		return services;
	}
}
