/*
 * Plugs an AutoVera action-plugin intent factory into the shared Tasker fire receiver, and creates
 * a new factory from the given context on each call.
 */
package com.fenvolia.autovera.broadcastreceiver;

import android.content.Context;

import com.fenvolia.autovera.intent.IntentTaskerActionPluginFactoryAutoVera;

public class BroadcastReceiverFire extends com.fenvolia.common.tasker.BroadcastReceiverFire {

	@Override
	protected IntentTaskerActionPluginFactoryAutoVera getIntentFactory(Context context) {
		return new IntentTaskerActionPluginFactoryAutoVera(context);
	}

}
