/*
 * Builds a device-control action as a cascade: the device's category decides the services offered,
 * the service decides the actions, and the action decides a generated category of argument inputs.
 * A device change regenerates services, then actions, then arguments. A service change regenerates
 * actions, and an action change regenerates arguments. Each argument rebuild first removes the
 * earlier one through clearDeviceActions, so only one action's arguments are on screen at a time.
 * Lists for the saved service and action are rebuilt in doBeforeSettingPrefValues, and the saved
 * manual device is applied at the end of onCreate.
 */
package com.fenvolia.autovera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.category.ArgumentType;
import com.fenvolia.autovera.category.Categories;
import com.fenvolia.autovera.category.Service;
import com.fenvolia.autovera.category.ServiceAction;
import com.fenvolia.autovera.category.ServiceActionArgument;
import com.fenvolia.autovera.category.ServiceActionArgumentValue;
import com.fenvolia.autovera.category.ServiceActionArgumentValues;
import com.fenvolia.autovera.category.ServiceActionArguments;
import com.fenvolia.autovera.category.ServiceActions;
import com.fenvolia.autovera.category.Services;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.device.Devices;
import com.fenvolia.autovera.intent.IntentControlDevice;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.action.Action2;
import com.fenvolia.common.action.Func2;
import com.fenvolia.common.collections.CollectionUtils;
import com.fenvolia.common.dialogs.DialogInstructions;

import java.util.ArrayList;

public class ActivityConfigControlDevice extends ActivityConfigAutoVeraBase<IntentControlDevice> {


    ListPreference controldeviceservicePref;
    ListPreference controldeviceactionPref;
    Preference resetsettingsPref;

    @Override
    protected void doBeforeSettingPrefValues() {
        super.doBeforeSettingPrefValues();
        controldeviceservicePref = (ListPreference) findPreference(getString(R.string.config_ControlDeviceService));
        controldeviceactionPref = (ListPreference) findPreference(getString(R.string.config_ControlDeviceAction));
        // The saved service and action are read from the launching intent, and the action list and
        // argument inputs are rebuilt for them.
        IntentControlDevice controlDeviceIntent = getTaskerIntent(getIntent());
        String service = controlDeviceIntent.getControlDeviceService();
        String action = controlDeviceIntent.getControlDeviceAction();
        generateActions(service);
        generateArguments(service, action);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle onsi) {
        super.onCreate(onsi);
        resetsettingsPref = findPreference(getString(R.string.config_ResetSettings));

        controldeviceservicePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Picking a service with no device chosen in the list shows a warning, because the
                // device must then be given by number or name.
                if (getSelectedDevice() == null) {
                    new DialogInstructions(context, "nodeviceaction", "Warning", "When you don't select a device, but select an action, you need to manually input the Device Number or Name in the Advanced Screen.\n\nIf the found device doesn't support the action, nothing will actually happen.").show();
                }
                String service = (String) newValue;
                generateActions(service);
                return true;
            }
        });

        controldeviceactionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String action = (String) newValue;
                // Only the action changes here, so the service comes from its preference's stored
                // value.
                String service = controldeviceservicePref.getValue();
                generateArguments(service, action);
                return true;
            }
        });

        resetsettingsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Puts every generated input back to its default and then makes sure all of them
                // are enabled.
                resetSettings();
                enableSettings();
                return true;
            }
        });

        // Runs the manual-device logic once with the saved number and name, so the service and
        // action lists either match the saved device or are disabled.
        IntentControlDevice controlDeviceIntent = getTaskerIntent();
        onManualDeviceChanged(controlDeviceIntent.getDeviceNumber(), controlDeviceIntent.getDeviceName(), false);

    }

    @Override
    protected void onNoDeviceSelected() {
        super.onNoDeviceSelected();
        clearDeviceActions();
        controldeviceservicePref.setEnabled(false);
        controldeviceactionPref.setEnabled(false);
    }

    @Override
    protected void onDeviceChanged(Device device, boolean force) {
        super.onDeviceChanged(device, force);
        String category = null;
        if (device != null) {
            category = device.getCategory();
        }
        generateServices(category);
        String service = controldeviceservicePref.getValue();
        String action = controldeviceactionPref.getValue();
        generateActions(service);
        generateArguments(service, action);
        if (force) {
            resetSettings();
        }
    }

    /**
     * Only services with at least one action are kept; the callback returns each service
     * unchanged. The list shows names, stores system names, and is disabled when nothing
     * qualifies.
     */
    public void generateServices(String category) {
        final Services services = new Services();
        Categories.generateForCategory(context, category, new CollectionUtils.IFunc<Service, Service>() {
            @Override
            public Service run(Service service) {
                if (service.getActions().size() > 0) {
                    services.add(service);
                }
                return service;
            }
        }, null, null, null, null);
        setListPreferenceValues(controldeviceservicePref, services, new CollectionUtils.IFunc<Service, String>() {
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
        controldeviceservicePref.setEnabled(services.size() > 0);
    }

    protected void generatePreferences(String category) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.config_control_device;
    }

    @Override
    protected IntentControlDevice instantiateTaskerIntent() {
        return new IntentControlDevice(this);
    }

    @Override
    protected IntentControlDevice instantiateTaskerIntent(Intent intent) {
        return new IntentControlDevice(this, intent);
    }

    /**
     * Offers only the controller's non-hidden devices.
     */
    @Override
    protected ArrayList<DeviceBase> getDevicesList(String veraId) {
        ArrayList<DeviceBase> list = new ArrayList();
        Devices devices = DeviceDB.getHelper(context).selectForVeraNonHidden(veraId);
        list.addAll(devices);
        return list;
    }


    /**
     * Returns 30 * 1000 = 30000, the same value the scene screen returns.
     */
    @Override
    protected int isSynchronous(IntentControlDevice taskerIntent) {
        return 30 * 1000;
    }

    /**
     * Clears earlier inputs, then builds a PreferenceCategory for each action and one input per
     * argument. For example, an argument of type None with three possible values becomes a list
     * with three entries, and a None argument with no values, or any other type, becomes a
     * free-text field. Exceptions are reported through UtilAutoVera and leave whatever was built
     * so far.
     */
    public void generateArguments(String service, final String action) {
        clearDeviceActions();
        try {
            ServiceActionArguments.generateForServiceActionArguments(context, service, action, new Action2<ServiceActionArgument, PreferenceCategory>() {
                @Override
                public void run(ServiceActionArgument argument, PreferenceCategory preferenceCategory) {
                    Preference preference;
                    if (argument.getArgumentType() == ArgumentType.None) {
                        ServiceActionArgumentValues possibleValues = argument.getPossibleValues();
                        if (possibleValues.size() > 0) {
                            preference = new ListPreference(context);
                            ListPreference listPreference = (ListPreference) preference;
                            ArrayList<String> values = new ArrayList<String>();
                            ArrayList<String> labels = new ArrayList<String>();
                            for (ServiceActionArgumentValue possibleValue : possibleValues) {
                                labels.add(possibleValue.getName());
                                values.add(possibleValue.getValue());
                            }
                            listPreference.setEntries(labels.toArray(new String[labels.size()]));
                            listPreference.setEntryValues(values.toArray(new String[values.size()]));
                            listPreference.setDialogTitle("Select " + argument.getName());
                        } else {
                            preference = new EditTextPreference(context);
                            EditTextPreference textPreference = (EditTextPreference) preference;
                            textPreference.setDialogTitle("Input " + argument.getName());
                        }
                    } else {
                        preference = new EditTextPreference(context);
                        EditTextPreference textPreference = (EditTextPreference) preference;
                        textPreference.setDialogTitle("Input " + argument.getName());
                    }
                    preference.setTitle(argument.getName());
                    preference.setSummary(argument.getDescription());
                    // Argument keys are their system names, so an input for the same argument
                    // keeps its key across rebuilds.
                    String key = getKey(argument);
                    preference.setKey(key);
                    // The category key is the action value, a system name from the action list,
                    // which matches the name recorded in generatedPrefs; this lets
                    // clearDeviceActions find and remove the whole category.
                    preferenceCategory.setKey(action);
                    preferenceCategory.addPreference(preference);

                }
            }, new Func2<ServiceAction, PreferenceCategory>() {
                @Override
                public PreferenceCategory call(ServiceAction action) {
                    PreferenceCategory preferenceCategory = new PreferenceCategory(context);
                    preferenceScreen.addPreference(preferenceCategory);
                    preferenceCategory.setTitle("Values for " + action.getName());
                    // Only the category's key is tracked; the argument inputs inside it go away
                    // when the category is removed.
                    generatedPrefs.add(action.getSystemName());
                    return preferenceCategory;
                }
            }, null);
        } catch (Exception e) {
            UtilAutoVera.notifyException(context, e);
        }
    }

    /**
     * Collects every action of the given service. The list shows names, stores system names (the
     * value generateArguments later receives), and is disabled when the service has no actions.
     */
    public void generateActions(String serviceSystemName) {
        final ServiceActions actions = new ServiceActions();
        ServiceActions.generateForServiceActions(context, serviceSystemName, new Action2<ServiceAction, Service>() {
            @Override
            public void run(ServiceAction serviceAction, Service service) {
                actions.add(serviceAction);
            }
        }, null);
        setListPreferenceValues(controldeviceactionPref, actions, new CollectionUtils.IFunc<ServiceAction, String>() {
            @Override
            public String run(ServiceAction serviceAction) {
                return serviceAction.getName();
            }
        }, new CollectionUtils.IFunc<ServiceAction, String>() {
            @Override
            public String run(ServiceAction serviceAction) {
                return serviceAction.getSystemName();
            }
        });
        controldeviceactionPref.setEnabled(actions.size() > 0);

    }
}
