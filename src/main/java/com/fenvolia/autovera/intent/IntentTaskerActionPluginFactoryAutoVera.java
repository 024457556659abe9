/*
 * Picks the Tasker action plugin class for an incoming intent by asking each known type in turn
 * through isOfType, and wraps the intent in the first type that claims it. The types are tried in
 * a fixed order, so if two types could accept the same intent, the one listed first handles it.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerActionPluginFactory;

public class IntentTaskerActionPluginFactoryAutoVera extends
		IntentTaskerActionPluginFactory {

	public IntentTaskerActionPluginFactoryAutoVera(Context context) {
		super(context);
	}

	@Override
	public IntentTaskerActionPlugin get(Intent i) {
		if (IntentControlDevice.isOfType(context, i,
				IntentControlDevice.class))
			return new IntentControlDevice(context, i);
		else if (IntentControlScene.isOfType(context, i,
				IntentControlScene.class))
			return new IntentControlScene(context, i);
		else if (IntentRequestDevices.isOfType(context, i,
				IntentRequestDevices.class))
			return new IntentRequestDevices(context, i);
		else if (IntentRequestScenes.isOfType(context, i,
				IntentRequestScenes.class))
			return new IntentRequestScenes(context, i);
		else if (IntentRequestRooms.isOfType(context, i,
				IntentRequestRooms.class))
			return new IntentRequestRooms(context, i);
		else if (IntentSettings.isOfType(context, i,
				IntentSettings.class))
			return new IntentSettings(context, i);
		
		// No type matched, so the caller must be ready for a null plugin.
		return null;
	}

}
