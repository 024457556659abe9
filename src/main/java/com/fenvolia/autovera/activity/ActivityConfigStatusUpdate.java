/*
 * Configures a status-update request through a chain of choices: device, then service, then
 * variable. doBeforeSettingPrefValues looks up the service-id and variable-id lists and fills them
 * from the device and service stored in the intent. onCreate then attaches listeners, so a new
 * device rebuilds the services and clears the variables, and a new service rebuilds the variables.
 * Services come from the device's category and are kept only when they have variables.
 */
package com.fenvolia.autovera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.category.Categories;
import com.fenvolia.autovera.category.Service;
import com.fenvolia.autovera.category.ServiceVariable;
import com.fenvolia.autovera.category.ServiceVariables;
import com.fenvolia.autovera.category.Services;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.intent.IntentStatusUpdate;
import com.fenvolia.autovera.util.StatusUpdate;
import com.fenvolia.common.collections.CollectionUtils;

import java.util.ArrayList;

public class ActivityConfigStatusUpdate extends ActivityConfigAutoVeraBase<IntentStatusUpdate> {
	@Override
	protected void doBeforeSettingPrefValues() {
		super.doBeforeSettingPrefValues();
		serviceidPref = (ListPreference) findPreference(getString(R.string.config_ServiceId));
		variableidPref = (ListPreference) findPreference(getString(R.string.config_VariableId));
		String device = getTaskerIntent().getDevice();
		setServices(device);
		String service = getTaskerIntent().getServiceId();
		if (service != null)
			setVariables(service);
		else
			variableidPref.setEnabled(false);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.config_status_update;
	}

	@Override
	protected IntentStatusUpdate instantiateTaskerIntent() {
		return new IntentStatusUpdate(this);
	}

	@Override
	protected IntentStatusUpdate instantiateTaskerIntent(Intent intent) {
		return new IntentStatusUpdate(this, intent);
	}

	@Override
	protected Class<?> getLastUpdateClass() {
		return StatusUpdate.class;
	}

	@Override
	protected String getVarNamePrefix() {
		return "av";
	}

	/**
	 * The four EditTextPreferences are found in onCreate; the two id lists are found in
	 * doBeforeSettingPrefValues.
	 */
	EditTextPreference servicePref;
	ListPreference serviceidPref;
	EditTextPreference variablePref;
	ListPreference variableidPref;
	EditTextPreference oldvaluePref;
	EditTextPreference newvaluePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		servicePref = (EditTextPreference) findPreference(getString(R.string.config_Service));
		variablePref = (EditTextPreference) findPreference(getString(R.string.config_Variable));
		oldvaluePref = (EditTextPreference) findPreference(getString(R.string.config_OldValue));
		newvaluePref = (EditTextPreference) findPreference(getString(R.string.config_NewValue));
		// devicePref comes from the base class. Passing null to setVariables clears and disables
		// the variable list, so a variable picked for the old device cannot stay selected.
		devicePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String device = (String) newValue;
				setServices(device);
				setVariables((String) null);
				return true;
			}
		});
		// serviceidPref is assigned only in doBeforeSettingPrefValues, so that method must have
		// run before onCreate reaches this line.
		serviceidPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String service = (String) newValue;
				setVariables(service);
				return true;
			}
		});

	}

	/**
	 * The device number is resolved against getSelectedVeraId(). If no device is found, the
	 * category is null.
	 */
	private void setServices(String device) {
		setServices(Device.getDeviceFromNumber(context, getSelectedVeraId(), device));
	}

	private void setServices(Device device) {
		String category = device != null ? device.getCategory() : null;
		generateServices(category);
	}

	public void generateServices(String category) {
		// Only services with at least one variable go into the list. The callback returns each
		// service unchanged.
		final Services services = new Services();
		Categories.generateForCategory(context, category, new CollectionUtils.IFunc<Service, Service>() {

			@Override
			public Service run(Service service) {
				if (service.hasVariables())
					services.add(service);
				return service;
			}
		}, null, null, null, null);
		// The first function maps each service to its name, the second to its system name.
		setListPreferenceValues(serviceidPref, services, new CollectionUtils.IFunc<Service, String>() {

			@Override
			public String run(Service service) {
				return service.getName();
			}
		}, new CollectionUtils.IFunc<Service, String>() {

			@Override
			public String run(Service service) {
				return service.getSystemName();
			}
		});
		// The service list is enabled only when at least one service with variables was found.
		serviceidPref.setEnabled(services.size() > 0);
	}

	/**
	 * A null service clears the value and disables the list but leaves its old entries in place.
	 */
	private void setVariables(String service) {
		if (service != null)
			setVariables(Services.getService(context, service));
		else {
			variableidPref.setValue(null);
			variableidPref.setEnabled(false);
		}

	}

	/**
	 * Enables the list and drops any previous variable before refilling it. The entries come from
	 * ServiceVariables.getForService, mapped to each variable's name and system name.
	 */
	private void setVariables(Service service) {
		variableidPref.setEnabled(true);
		variableidPref.setValue(null);
		setListPreferenceValues(variableidPref, getVariables(service), new CollectionUtils.IFunc<ServiceVariable, String>() {

			@Override
			public String run(ServiceVariable value) {
				return value.getName();
			}
		}, new CollectionUtils.IFunc<ServiceVariable, String>() {

			@Override
			public String run(ServiceVariable value) {
				return value.getSystemName();
			}
		});

	}

	@Override
	protected ArrayList<DeviceBase> getDevicesList(String veraId) {
		ArrayList<DeviceBase> list = new ArrayList<DeviceBase>();
		list.addAll(DeviceDB.getHelper(context).selectForVeraNonHidden(veraId));
		return list;
	}

	/**
	 * Applies the same has-variables filter as generateServices, but starts from
	 * Services.getForDevice instead of from the device's category.
	 */
	protected Services getServices(Device device) {
		Services services = new Services();
		services.addAll(CollectionUtils.where(Services.getForDevice(device), new CollectionUtils.IFunc<Service, Boolean>() {

			@Override
			public Boolean run(Service service) {
				return service.hasVariables();
			}
		}));
		return services;
	}

	protected ServiceVariables getVariables(Service service) {
		return ServiceVariables.getForService(service);
	}

}
