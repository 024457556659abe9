/*
 * Fetches full details for one Vera as a Device, reading from the Vera's active server and
 * authenticating with the Vera's own headers.
 */
package com.fenvolia.autovera.info;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.fenvolia.autovera.ui7.Device;
import com.fenvolia.autovera.vera.Vera;

import java.io.IOException;

public class DeviceGetter extends GetterVeraBase<Device>{

	public DeviceGetter(Vera vera, Context context) {
		super(vera, context);
	}

	@Override
	protected String getUrl() throws IOException {
		// The path uses the Vera's active server and id, so both must be set before get or getSync
		// runs.
		return "https://" + getVera().getActiveServer() + "/device/device/device/" + getVera().getId();
	}

	@Override
	protected TypeToken<Device> getTypeToken() {
		// The anonymous subclass is needed so Gson can read the generic Device type at runtime.
		return new TypeToken<Device>() {
		};
	}
	


}
