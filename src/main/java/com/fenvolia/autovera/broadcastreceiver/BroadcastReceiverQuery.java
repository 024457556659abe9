/*
 * Plugs an AutoVera condition-plugin intent factory into the shared Tasker query receiver, and
 * creates a new factory from the given context on each call.
 */
package com.fenvolia.autovera.broadcastreceiver;

import android.content.Context;

import com.fenvolia.autovera.intent.IntentTaskerConditionPluginFactoryAutoVera;

public class BroadcastReceiverQuery extends com.fenvolia.common.tasker.BroadcastReceiverQuery {

	@Override
	protected IntentTaskerConditionPluginFactoryAutoVera getIntentFactory(Context context) {
		return new IntentTaskerConditionPluginFactoryAutoVera(context);
	}

}
