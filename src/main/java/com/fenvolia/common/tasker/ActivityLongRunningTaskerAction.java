/*
 * Activity that runs a possibly long Tasker action. It builds the plugin intent from the launching
 * intent through a factory created on first use, fires the action once, and finishes when the
 * callback delivers a result. On finish it signals Tasker with the result code and, only on
 * success, the action's local variables. A flag saved in the instance state stops a recreated
 * activity from firing the action again.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Func3;

import java.util.HashMap;

public abstract class ActivityLongRunningTaskerAction extends Activity {
	private static final String hasDoneAction = "HAS_DONE_ACTION";
	protected IntentTaskerActionPlugin taskerIntent;
	protected Context context;
	private Intent originalIntent;
	private IntentTaskerPluginFactory<IntentTaskerActionPlugin> factory;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =  this;
		originalIntent = getIntent(); 
		taskerIntent = instantiateTaskerIntent(originalIntent);
		final Action<ActionFireResult> callback = new Action<ActionFireResult>() {
			@Override
			public void run(final ActionFireResult result) {
				signalFinish(result);
			}
		};
		// onSaveInstanceState always writes true, so a recreated instance only reattaches the
		// callback and waits for the running action's result.
		boolean restoredFromSave = savedInstanceState != null? savedInstanceState.getBoolean(hasDoneAction):false;
		if (restoredFromSave){
			taskerIntent.setCallback(callback);
			return;
		}
		try {
			taskerIntent.setCallback(callback);
			taskerIntent.fireBase(callback);
		} catch (final Exception e) {
			notifyException(e);
			signalFinish(new ActionFireResult(false));
		}
	}

	
	private IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactoryNotNull() {
		if (factory == null){
			factory = getIntentFactory(this);
		}
		return factory;
	}


	protected IntentTaskerActionPlugin instantiateTaskerIntent(Intent intent) {
		return getIntentFactoryNotNull().get(intent);
	}

	protected abstract IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context c);


	


	protected abstract void notifyException(Exception e);


	protected void signalFinish(final ActionFireResult result) {
		// The activity finishes before Tasker is signalled. Local variables are filled only when
		// the result code is RESULT_CODE_OK; otherwise an empty map is sent.
		finish();
		TaskerPlugin.Setting.signalFinish(this, originalIntent, result.getFinishResultCode(),
				BroadcastReceiverTasker.updateTaskerVars(this, taskerIntent, new Func3<Context, Intent, HashMap<String, String>>() {
					@Override
					public HashMap<String, String> call(Context arg0, Intent arg1) throws Exception {
						HashMap<String,String> varsAndValues = new HashMap<String, String>();
						if (result.getFinishResultCode() == TaskerPlugin.Setting.RESULT_CODE_OK){
							taskerIntent.fillLocalVarsAndValues(varsAndValues);
						}
						return varsAndValues;
					}
				}, false));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the plugin intent, which can use them to complete its
		// action.
		taskerIntent.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(hasDoneAction, true);
	}
}
