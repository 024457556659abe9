/*
 * Sets up the shared preference screen for device-style requests that take a room. Subclasses such
 * as ActivityConfigRequestScenes add the intent type, layout and device source. onCreate first
 * runs the base setup, then looks up the room and refresh preferences by their string-resource
 * keys. It fills the room list from every room in RoomDB, then attaches change and click listeners
 * that accept every change and every click.
 */
package com.fenvolia.autovera.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.RoomDB;
import com.fenvolia.autovera.intent.IIntentWithVera;
import com.fenvolia.autovera.intent.IntentRequestDevicesBase;
import com.fenvolia.autovera.room.Room;
import com.fenvolia.common.collections.CollectionUtils;

/**
 * The type parameter must be both an IntentRequestDevicesBase and an IIntentWithVera, so every
 * subclass config intent carries a Vera. The class-level suppression covers the deprecated
 * android.preference API used throughout.
 */
@SuppressWarnings("deprecation")
public abstract class ActivityConfigRequestDevicesBase<TIntent extends IntentRequestDevicesBase & IIntentWithVera> extends
		ActivityConfigAutoVeraBase<TIntent> {
    /**
     * Returns 1000*60 = 60000 for every intent; the argument is not read.
     */
    @Override
    protected int isSynchronous(TIntent taskerIntent) {
        return 1000*60;
    }

    @Override
	protected String getVarNamePrefix() {
		return "av";
	}

    /**
     * These four are assigned in onCreate after super.onCreate, so they are null before that
     * point.
     */
    EditTextPreference roomnamePref;
    ListPreference roomPref;
    EditTextPreference roomnumberPref;
    CheckBoxPreference refreshPref;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // findPreference needs the hierarchy that super.onCreate builds. Each key must name a
        // preference of the cast type, or the cast throws. All four must exist, because listeners
        // are attached to them unconditionally below.
        roomPref = (ListPreference) findPreference(getString(R.string.config_Room));
        roomnumberPref = (EditTextPreference) findPreference(getString(R.string.config_RoomNumber));
        roomnamePref = (EditTextPreference) findPreference(getString(R.string.config_RoomName));
        refreshPref = (CheckBoxPreference) findPreference(getString(R.string.config_Refresh));
        // Returning true from a change listener lets the preference store the new value.
        refreshPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean selected = (Boolean) newValue;
                return true;
            }
        });
        // Returning true reports the click as handled.
        refreshPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });
        // The options come from every room stored in RoomDB. The first function maps each room to
        // its name, the second to its number.
        setListPreferenceValues(roomPref, RoomDB.getHelper(context).selectAll(), new CollectionUtils.IFunc<Room, String>() {

            @Override
            public String run(Room room) {
                return room.getName();
            }
        }, new CollectionUtils.IFunc<Room, String>() {

            @Override
            public String run(Room room) {
                return room.getNumber();
            }
        });
        // This and the next two change listeners accept every new selection or text by returning
        // true.
        roomPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String number = (String) newValue;
                return true;
            }
        });
        roomnumberPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String number = (String) newValue;
                return true;
            }
        });
        roomnamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String number = (String) newValue;
                return true;
            }
        });
        // Like the two click listeners that follow, this returns true for every click.
        roomPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });
        roomnumberPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });
        roomnamePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });
	}
}
