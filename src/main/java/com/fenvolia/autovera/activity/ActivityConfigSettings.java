/*
 * Configures a settings intent on the AutoVera config base. It supplies the layout, builds
 * IntentSettings from context or from an Intent, and offers as devices the non-hidden DeviceDB
 * entries of the chosen Vera.
 */
package com.fenvolia.autovera.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.intent.IntentSettings;

import java.util.ArrayList;

public class ActivityConfigSettings extends ActivityConfigAutoVeraBase<IntentSettings> {
    /**
     * Hidden devices are left out.
     */
    @Override
    protected ArrayList<DeviceBase> getDevicesList(String veraId) {
        ArrayList<DeviceBase> list = new ArrayList<DeviceBase>();
        list.addAll(DeviceDB.getHelper(context).selectForVeraNonHidden(veraId));
        return list;
    }

    /**
     * Adds nothing to the base onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	protected int getLayoutId() {
		return R.layout.config_settings;
	}

	@Override
	protected IntentSettings instantiateTaskerIntent() {
		return new IntentSettings(context);
	}

	@Override
	protected IntentSettings instantiateTaskerIntent(Intent intent) {
		return new IntentSettings(context, intent);
	}

}
