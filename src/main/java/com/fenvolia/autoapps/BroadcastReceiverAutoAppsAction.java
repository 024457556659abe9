/*
 * Base for one kind of suite message. A subclass supplies the action string, a direction, how to
 * fill an outgoing intent and how to handle an incoming one. request builds the intent, lets the
 * subclass fill it, addresses it to the fixed hub receiver when the direction is AppToAutoApps,
 * then broadcasts it. execute handles an intent only when its action matches.
 */
package com.fenvolia.autoapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.R;
import com.fenvolia.log.ActivityLogTabs;

public abstract class BroadcastReceiverAutoAppsAction<TArgs extends BroadcastReceiverAutoAppsActionRequestArguments> {
	protected Context context;

	public BroadcastReceiverAutoAppsAction(Context context) {
		this.context = context;
	}

	protected void log(String log){
		// Writes to the system log tab under the "AutoApps" tag.
		ActivityLogTabs.insertLog(context, log, true, R.string.config_system_logs, "AutoApps");
	}
	
	public void request(TArgs args ){
		Intent intent = new Intent(getAction());
		fillRequestIntent(intent, args);
		Direction direction = getDirection();
		// AutoAppsToApp requests stay implicit and reach any receiver registered for the action.
		if (direction == Direction.AppToAutoApps){
			setAutoAppsComponent(intent);
		}
		context.sendBroadcast(intent);
	}
	
	public abstract void fillRequestIntent(Intent intent, TArgs args);
	
	public boolean execute(Intent intent){
		// Returning false lets the receiver's loop go on to the next handler.
		if (!getAction().equals(intent.getAction())) return false;
		executeSpecific(intent);
		return true;
	}

	protected abstract void executeSpecific(Intent intent);

	protected enum Direction{
		AutoAppsToApp,
		AppToAutoApps
	}
	
	protected abstract Direction getDirection();
	
	public abstract String getAction();

	public static void setAutoAppsComponent(Intent request) {
		request.setComponent(new ComponentName("com.fenvolia.autoappshub", "com.fenvolia.autoappshub.broadcastreceiver.BroadcastReceiverAutoApps"));
	}


}
