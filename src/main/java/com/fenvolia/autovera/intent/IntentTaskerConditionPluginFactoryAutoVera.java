/*
 * Maps an intent to its condition plugin; status updates are the only condition recognised here,
 * and any other intent gives null.
 */
package com.fenvolia.autovera.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common.tasker.IntentTaskerConditionPluginFactory;

public class IntentTaskerConditionPluginFactoryAutoVera extends
		IntentTaskerConditionPluginFactory {

	public IntentTaskerConditionPluginFactoryAutoVera(Context context) {
		super(context);
	}

	@Override
	public IntentTaskerConditionPlugin get(Intent i) {
		if (IntentStatusUpdate.isOfType(context, i,
				IntentStatusUpdate.class))
			return new IntentStatusUpdate(context, i);
		
		return null;
	}

}
