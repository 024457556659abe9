/*
 * Shared base for the plugin screens that pick a controller (Vera) and then a device or scene from
 * it. onCreate binds the common preferences and fills the controller list from VeraDB, plus an
 * added "Favourite" entry. It wires listeners so that choosing a controller refills the device
 * list through the subclass's getDevicesList, while picking a device or typing a manual number or
 * name reaches the onDeviceChanged or onNoDeviceSelected hooks that subclasses override.
 * Preferences that subclasses build at runtime are tracked by key in generatedPrefs, which
 * clearDeviceActions, enableSettings and resetSettings walk. preferenceScreen is captured in
 * doBeforeSettingPrefValues and is the container those runtime preferences are added to and
 * removed from.
 */
package com.fenvolia.autovera.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.category.ServiceAction;
import com.fenvolia.autovera.category.ServiceActionArgument;
import com.fenvolia.autovera.category.ServiceStatus;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.intent.IIntentWithVera;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.autovera.vera.Veras;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.billing.Util;
import com.fenvolia.common.collections.CollectionUtils;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.ArrayList;

public abstract class ActivityConfigAutoVeraBase<TIntent extends IntentTaskerPlugin & IIntentWithVera> extends PreferenceActivitySingleInAppFullVersion<TIntent> {
    ListPreference veraPref, devicePref;
    EditTextPreference deviceidPref, devicenamePref;
    CheckBoxPreference matchmultiplenamesPref;
    PreferenceScreen preferenceScreen;
    /**
     * Keys of preferences created at runtime, so they can be removed, enabled or reset as a group;
     * subclasses append to it and clearDeviceActions empties it.
     */
    protected ArrayList<String> generatedPrefs = new ArrayList();

    @Override
    protected void doBeforeSettingPrefValues() {
        super.doBeforeSettingPrefValues();
        preferenceScreen = getPreferenceScreen();
    }


    /**
     * Removes every tracked preference from the top-level screen and then forgets all keys, so the
     * next generation starts from an empty list; keys that no longer resolve are skipped rather
     * than removed.
     */
    protected void clearDeviceActions() {
        for (String key : generatedPrefs) {
            Preference preference = findPreference(key);
            if (preference != null) {
                preferenceScreen.removePreference(preference);
            }
        }
        generatedPrefs.clear();
    }


    /**
     * Prefers the value currently chosen in the list and falls back to the controller saved in the
     * plugin intent when the list is absent or has no value yet.
     */
    protected String getSelectedVeraId() {
        if (veraPref == null || veraPref.getValue() == null) {
            return getTaskerIntent().getVera();
        } else {
            return veraPref.getValue();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle onsi) {
        super.onCreate(onsi);
        veraPref = (ListPreference) findPreference(getString(R.string.config_Vera));
        devicePref = (ListPreference) findPreference(getString(R.string.config_Device));
        deviceidPref = (EditTextPreference) findPreference(getString(R.string.config_DeviceId));
        devicenamePref = (EditTextPreference) findPreference(getString(R.string.config_DeviceName));
        matchmultiplenamesPref = (CheckBoxPreference) findPreference(getString(R.string.config_MatchMultipleNames));

        // The list shows controller names and stores their ids; the extra "Favourite" entry is
        // appended last with an empty id.
        Veras veras = VeraDB.getHelper(context).selectAll();
        Vera auto = new Vera(context);
        auto.setName("Favourite");
        auto.setId("");
        veras.add(auto);
        setListPreferenceValues(veraPref, veras, new CollectionUtils.IFunc<Vera, String>() {
            @Override
            public String run(Vera vera) {
                return vera.getName();
            }
        }, new CollectionUtils.IFunc<Vera, String>() {
            @Override
            public String run(Vera vera) {
                return vera.getId();
            }
        });


        veraPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String veraId = (String) newValue;
                // The empty id of the "Favourite" entry is turned into null before the device list
                // is rebuilt, so getDevicesList receives null for it.
                if ("".equals(veraId)) {
                    veraId = null;
                }
                setDevices(veraId);
                return true;
            }
        });


        veraPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });

        devicePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String deviceid = (String) newValue;
                // The device list stores device numbers, so the number is looked up in DeviceDB;
                // force is true here because the user picked the device directly.
                Device device = DeviceDB.getHelper(context).select(deviceid);
                onDeviceChanged(device, true);
                return true;
            }

        });

        devicePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });

        // The new value is not stored yet when this listener runs, so it is passed on explicitly,
        // and the handler reads the other field's stored text to form the pair.
        deviceidPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {

                String deviceid = (String) newValue;
                onDeviceNumberChanged(deviceid);
                return true;
            }
        });
        devicenamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {

                String deviceName = (String) newValue;
                onDeviceNameChanged(deviceName);
                return true;
            }

        });

        deviceidPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });
        devicenamePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });

        // Restores the device list for a saved controller; with none saved the device list stays
        // disabled until a controller is chosen.
        String veraId = getTaskerIntent().getVera();
        if (veraId != null) {
            setDevices(veraId);
        } else {
            devicePref.setEnabled(false);
        }
    }

    /**
     * Returns null when no device is chosen in the list; otherwise the stored device number is
     * resolved through DeviceDB.
     */
    protected Device getSelectedDevice() {
        Device selectedDevice = null;
        if (devicePref.getValue() != null) {
            selectedDevice = DeviceDB.getHelper(context).select(devicePref.getValue());
        }
        return selectedDevice;
    }

    private void onDeviceNumberChanged(String deviceid) {

        String deviceName = devicenamePref.getText();
        onManualDeviceChanged(deviceid, deviceName, false);
    }

    private void onDeviceNameChanged(String deviceName) {
        String deviceid = deviceidPref.getText();
        onManualDeviceChanged(deviceid, deviceName, false);
    }

    /**
     * Three outcomes, decided by UtilAutoVera.isAutomaticDevice on the manual number and name:
     * automatic with no list selection calls onNoDeviceSelected; automatic with a selection passes
     * the selected device on; not automatic passes null, so the typed number or name is used
     * instead of the list selection.
     */
    protected void onManualDeviceChanged(String deviceid, String deviceName, boolean forceDevice) {
        Device device = getSelectedDevice();
        boolean isAutomaticDevice = UtilAutoVera.isAutomaticDevice(deviceid, deviceName);
        if (isAutomaticDevice && device == null) {
            onNoDeviceSelected();
        } else {
            if (!isAutomaticDevice) {
                device = null;
            }
            onDeviceChanged(device, forceDevice);
        }
    }

    /**
     * Hook for subclasses; force is true when the change came from the device list and false for
     * manual fields or startup.
     */
    protected void onDeviceChanged(Device device, boolean force) {

    }

    protected void onNoDeviceSelected() {

    }

    /**
     * Supplies the entries for the device list for one controller id, which is null when
     * "Favourite" is chosen.
     */
    protected abstract ArrayList<DeviceBase> getDevicesList(String veraId);

    /**
     * Enables the device list and fills it with names as labels and numbers as stored values;
     * those numbers are what the device-change listener looks up.
     */
    private void setDevices(String veraId) {
        devicePref.setEnabled(true);
        setListPreferenceValues(devicePref, getDevicesList(veraId), new CollectionUtils.IFunc<DeviceBase, String>() {
            @Override
            public String run(DeviceBase device) {
                return device.getName();
            }
        }, new CollectionUtils.IFunc<DeviceBase, String>() {
            @Override
            public String run(DeviceBase device) {
                return device.getNumber();
            }
        });
    }


    @Override
    protected boolean shouldCloseAfterAds() {
        return false;
    }

    @Override
    protected boolean shouldFinishWithTaskerIntentAfterAds() {
        return false;
    }

    /**
     * Any configuration is accepted as a result.
     */
    @Override
    protected boolean isResultValid(TIntent taskerIntent) {
        return true;
    }

    @Override
    protected void notifyException(Throwable e) {
        UtilAutoVera.notifyException(context, e);
    }

    @Override
    protected boolean isLite() {
        return UtilAutoVera.isLite(this);
    }

    /**
     * A negative local check answers false at once; otherwise the billing utility is asked with
     * the app's public key and answers through the callback.
     */
    @Override

    public void isLiteWithCheck(Action<Boolean> isLite) {
        if (!isLite()) {
            isLite.run(false);
            return;
        }
        Util.isLite(this, getPublicKey(), isLite);
    }

    @Override
    protected boolean offerTrial() {
        return true;
    }

    @Override
    protected String getSeparateFullVersionPackageName() {
        return "com.fenvolia.autovera.unlock";
    }

    /**
     * Generated preference keys are the system names of actions, statuses and arguments, so two
     * items with the same system name share one key.
     */
    protected String getKey(ServiceAction action) {
        String key = action.getSystemName();
        return key;
    }

    protected String getKey(ServiceStatus status) {
        String key = status.getSystemName();
        return key;
    }

    protected String getKey(ServiceActionArgument arg) {
        String key = arg.getSystemName();
        return key;
    }

    /**
     * Re-enables each tracked preference; each key is expected to resolve to a preference on the
     * screen.
     */
    public void enableSettings() {
        for (String prefKey : generatedPrefs) {
            findPreference(prefKey).setEnabled(true);
        }
    }

    public void resetSettings() {
        for (String prefKey : generatedPrefs) {
            resetPrefValues(prefKey);
        }
    }

    /**
     * Length of the trial offered by offerTrial, in days.
     */
    @Override
    protected Integer getNumberOfTrialDays() {
        return 14;
    }
}
