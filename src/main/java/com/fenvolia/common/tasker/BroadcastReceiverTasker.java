/*
 * Base receiver that lets subclasses finish a broadcast off the main thread and report results to
 * the host. onReceive keeps the application context and, from HONEYCOMB on, a PendingResult from
 * goAsync. The result code and the variable bundle then go to that PendingResult when it exists,
 * and to the receiver itself otherwise. setVars first pushes any global variables, then builds a
 * bundle of local variables from the plugin's fillLocalVarsAndValues and attaches it. The plugin
 * factory comes from the subclass and is created on first use.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.fenvolia.common.action.Func3;
import com.fenvolia.common8.Api;

import java.util.HashMap;
import java.util.Map;

public abstract class BroadcastReceiverTasker<TIntent extends IntentTaskerPlugin> extends BroadcastReceiver {
	private IntentTaskerPluginFactory<TIntent> factory;
	protected PendingResult asyncResult;
	public BroadcastReceiverTasker() {
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onReceive(Context context, Intent intent) {
		// The application context outlives this call, which matters because subclasses read the
		// field from other threads and later methods.
		this.context = context.getApplicationContext();
		if (Api.isMin(Build.VERSION_CODES.HONEYCOMB)) {
			// With a PendingResult, the broadcast stays open until finishAsync calls finish.
			asyncResult = goAsync();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void finishAsync() {
		if (asyncResult!=null) asyncResult.finish();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setResultCodeAsync(int resultCode) {
		if (asyncResult!=null) {
			asyncResult.setResultCode(resultCode);
		} else {
			setResultCode(resultCode);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setVariableBundleAsync(Bundle variableBundle) {
		if (variableBundle != null) { 
			if (asyncResult!=null) {
				// getResultExtras(true) creates the extras when none exist, so the bundle always
				// has a place to go.
				asyncResult.getResultExtras(true).putBundle("net.dinglisch.android.tasker.extras.VARIABLES", variableBundle);
			} else {
				getResultExtras(true).putBundle("net.dinglisch.android.tasker.extras.VARIABLES", variableBundle);
			}
		}
	}
	
	protected IntentTaskerPluginFactory<TIntent> getIntentFactoryNotNull() {
		// Needs the context field, so it only works after onReceive.
		if (factory==null) factory = getIntentFactory(context); 
		return factory;
	}

	protected abstract IntentTaskerPluginFactory<TIntent> getIntentFactory(Context context);
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setVars(final Context context, final IntentTaskerPlugin taskerIntent) {
		updateGlobalVars(context, taskerIntent);
		Bundle bundle = updateTaskerVars(context, taskerIntent);
		setVariableBundleAsync(bundle);
	}
	
	/**
	 * Keys get a "%" prefix, and null or empty results give null. Unless addNulls is set, entries
	 * with a null value or a null or empty key are dropped; for example, {"msg":"hi","x":null}
	 * becomes {"%msg":"hi"}. Any exception is reported and gives null.
	 */
	public static Bundle updateTaskerVars(Context context, Intent taskerIntent, Func3<Context, Intent, HashMap<String, String>> getLocalVarAndValues, boolean addNulls) {
		Bundle ret = null;
		try {
			HashMap<String, String> varNames = getLocalVarAndValues.call(context, taskerIntent);
			if (varNames!=null && varNames.size() > 0) {
				ret = new Bundle();
				for (Map.Entry<String, String> entry : varNames.entrySet()) {
					String var = entry.getKey();
					String value = entry.getValue();
					if (addNulls || (value!=null && var!=null && !var.equals(""))) {
						ret.putString("%"+var, value);
					}
				}
			}
		} catch (Exception e) {
			com.fenvolia.common.Util.notifyException(context, e);
			ret = null;
		}
		return ret;
	}
	
	protected Bundle updateTaskerVars(final Context context, final IntentTaskerPlugin taskerIntent) {
		return updateTaskerVars(context, taskerIntent, new Func3<Context, Intent, HashMap<String,String>>() {

			@Override
			public HashMap<String, String> call(Context contex, Intent intent) throws Exception {
				return getLocalVarAndValues(context,taskerIntent);
			}
		}, addNullVariables());
	}

	protected boolean addNullVariables() {
		return false;
	}

	private void updateGlobalVars(final Context context,
			final IntentTaskerPlugin taskerIntent) {
		HashMap<String, String> varNamesAndValues = getGlobalVarAndValues(context, taskerIntent);
		if (varNamesAndValues != null) {
			Util.updateGlobalVars(context, varNamesAndValues);
		}
	}

	/**
	 * Subclasses return a map to set global variables; null skips that step.
	 */
	protected HashMap<String, String> getGlobalVarAndValues(Context context,
			IntentTaskerPlugin taskerIntent) {
		return null;
	}

	private HashMap<String, String> getLocalVarAndValues(Context context,
			IntentTaskerPlugin taskerIntent) {
		HashMap<String, String> varsAndValues = new HashMap<String, String>();
		taskerIntent.fillLocalVarsAndValues(varsAndValues);
		return varsAndValues;
	}



	protected Context context;
}
