/*
 * Adapts the shared long-running Tasker action service to AutoVera. Exceptions raised in the base
 * service's work go to UtilAutoVera's notifier, and intents come from the AutoVera Tasker action
 * plugin factory.
 */
package com.fenvolia.autovera.service;

import android.content.Context;

import com.fenvolia.autovera.intent.IntentTaskerActionPluginFactoryAutoVera;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.tasker.ServiceLongRunningTaskerAction;

public class ServiceLongRunningTaskerActionAutoVera extends ServiceLongRunningTaskerAction {

	@Override
	protected void notifyException(Exception e) {
		// Uses the inherited context field, because this override has no context parameter of its
		// own.
		UtilAutoVera.notifyException(context, e);
	}

	@Override
	protected IntentTaskerActionPluginFactoryAutoVera getIntentFactory(
			Context context) {
		return new IntentTaskerActionPluginFactoryAutoVera(context);
	}

}
