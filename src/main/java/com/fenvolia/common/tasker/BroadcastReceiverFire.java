/*
 * Receives the plugin's fire broadcast, wraps it through the intent factory and either hands it to
 * a long-running service or activity or fires it directly, recording each path in analytics. For
 * ordered broadcasts a direct fire reports the action's result code once its callback runs.
 * Unordered broadcasts proceed only when isOrderedBroadcastRequired returns -1000; otherwise a
 * notification asks for a longer timeout. Each path calls finishAsync, the ordered direct one from
 * inside the fire callback.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.R;
import com.fenvolia.common.action.Action;
import com.fenvolia.common8.NotificationInfo;

public abstract class BroadcastReceiverFire extends BroadcastReceiverTasker<IntentTaskerActionPlugin> {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		super.onReceive(context, intent);
		final IntentTaskerActionPlugin taskerIntent = getIntentFactoryNotNull().get(intent);
		if(taskerIntent==null){
			// The factory returned no wrapper, so the broadcast is finished at once rather than
			// left pending.
			finishAsync();
			return;
		}
		Class<?> longRunningService = taskerIntent.getLongRunningServiceClass();
		if(isOrderedBroadcast()){
			if (taskerIntent.isLongRunning()) {
				// The result code is set before hand-off; the service or activity carries on the
				// work after the receiver finishes.
				setResultCodeAsync(3);
				Class<?> longRunningActivity = taskerIntent.getLongRunningActivityClass();
				// A service class takes precedence; otherwise the intent is retargeted at the
				// activity, which needs FLAG_ACTIVITY_NEW_TASK because it is started from a
				// receiver context.
				if(longRunningService!=null) {
					startLongRunningService(context, intent, longRunningService);
					trackService(context, taskerIntent);
				} else {
					intent.setClass(context, longRunningActivity);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					trackActivity(context, taskerIntent);
				}
				finishAsync();
			} else {
				trackDirect(context, taskerIntent);
				taskerIntent.fireBase(new Action<ActionFireResult>() {

					@Override
					public void run(ActionFireResult actionFireResult) {
						int resultCode = actionFireResult.getFinishResultCode();
						// Variables are set before the result code so they are in place when the
						// result is returned.
						setVars(context, taskerIntent);
						setResultCodeAsync(resultCode);
						finishAsync();
					}
				});
				
			}
		}else{
			// Any value other than -1000 is shown in seconds, e.g. 30000 becomes "more than 30
			// seconds".
			int timeoutRequired = taskerIntent.isOrderedBroadcastRequired();
			if(timeoutRequired!=-1000){
				new NotificationInfo(context).setTitle("Can't run " + context.getString(R.string.app_name) + " action").setText("Please set timeout to more than " + ((timeoutRequired / 1000)) + " seconds in the Tasker configuration.").notifyAutomaticType();
				finishAsync();
			}else{
				if (taskerIntent.isLongRunning()) {
					setResultCodeAsync(3);
					Class<?> longRunningActivity = taskerIntent.getLongRunningActivityClass();
					if(longRunningService!=null) {
						startLongRunningService(context, intent, longRunningService);
						trackService(context, taskerIntent);
					} else {
						intent.setClass(context, longRunningActivity);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						trackActivity(context, taskerIntent);
					}
					finishAsync();
				} else {
					trackDirect(context, taskerIntent);
					// An unordered broadcast cannot return a result, so the callback ignores it
					// and the receiver finishes without waiting.
					taskerIntent.fireBase(new Action<ActionFireResult>() {

						@Override
						public void run(ActionFireResult actionFireResult) {
						}
					});
					finishAsync();
				}
			}
		}
	}

	public void trackDirect(Context context, IntentTaskerActionPlugin taskerIntent) {
		Analytics.trackBroadcastReceiverTasker(context, this, taskerIntent, "direct");
	}

	public void trackActivity(Context context, IntentTaskerActionPlugin taskerIntent) {
		Analytics.trackBroadcastReceiverTasker(context, this, taskerIntent, "activity");
	}

	public void trackService(Context context, IntentTaskerActionPlugin taskerIntent) {
		Analytics.trackBroadcastReceiverTasker(context, this, taskerIntent, "service");
	}

	/**
	 * The incoming intent itself is retargeted, so the service receives the same extras.
	 */
	public void startLongRunningService(final Context context, final Intent intent, Class<?> longRunningService) {
		intent.setClass(context, longRunningService);
		context.startService(intent);
	}

}
