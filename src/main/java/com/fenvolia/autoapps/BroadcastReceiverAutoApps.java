/*
 * Receives suite broadcasts and passes each intent along a list of action handlers, stopping at
 * the first one whose action string matches. The list is static and is built once, under a lock,
 * on the first onReceive. It holds the enable/disable, license-response and compatibility-query
 * handlers plus whatever a subclass adds in fillSpecificActions. Because it is shared, every
 * instance uses the handlers built with the Context of that first receive. The static helpers send
 * a license check and achievement progress for the calling package.
 */
package com.fenvolia.autoapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.Util;
import com.fenvolia.common.action.Func2;

public class BroadcastReceiverAutoApps extends BroadcastReceiver {

	public static final String ACTION_CHECK_AUTOAPPS_LICENSE_RESPONSE = "com.fenvolia.autoapps.ACTION_CHECK_AUTOAPPS_LICENSE_RESPONSE";
	public static final String ACTION_CHECK_AUTOAPPS_LICENSE = "com.fenvolia.autoapps.ACTION_CHECK_AUTOAPPS_LICENSE";
	public static final String ACTION_SEND_COMMAND = "com.fenvolia.autoapps.ACTION_SEND_COMMAND";
	public static final String ACTION_SEND_ACHIEVEMENT_DATA = "com.fenvolia.autoapps.ACTION_SEND_ACHIEVEMENT_DATA";

	public static final String ACTION_RESPONSE_COMPATIBILITY = "com.fenvolia.autoapps.ACTION_RESPONSE_COMPATIBILITY";

	public static final String EXTRA_PACKAGE_NAME = "com.fenvolia.autoapps.EXTRA_PACKAGE_NAME";
	public static final String EXTRA_VERSION_NAME = "com.fenvolia.autoapps.EXTRA_VERSION_NAME";
	public static final String EXTRA_LEADERBOARD_SCORE = "com.fenvolia.autoapps.EXTRA_LEADERBOARD_SCORE";
	public static final String ACTION_QUERY_COMPATIBILITY = "com.fenvolia.autoapps.ACTION_QUERY_COMPATIBILITY";
	public static final String EXTRA_COMMAND = "com.fenvolia.autoapps.EXTRA_COMMAND";
	public static final String EXTRA_IS_UNLOCKED = "com.fenvolia.autoapps.EXTRA_IS_UNLOCKED";

	/**
	 * Shared by all receiver instances; null until the first onReceive.
	 */
	private static BroadcastReceiverAutoAppsActions actions;
	
	/**
	 * The callback gets the empty list, fills it and returns it. If it throws, the error is
	 * reported and whatever was added stays. The field is no longer null, so the list is never
	 * rebuilt.
	 */
	private static synchronized BroadcastReceiverAutoAppsActions getActions(final Context context, Func2<BroadcastReceiverAutoAppsActions, BroadcastReceiverAutoAppsActions> actionsToFill){
		if (actions == null){
			actions = new BroadcastReceiverAutoAppsActions();
			try{
				actions.addAll(actionsToFill.call(actions));
			}catch (Exception e) {
				Util.notifyException(context, e);
			}
		}
		return actions;
	}

	/**
	 * Hook for subclasses; by default nothing is added. It runs only while the shared list is
	 * first built.
	 */
	protected void fillSpecificActions(Context context,
			BroadcastReceiverAutoAppsActions actions) {
		
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		BroadcastReceiverAutoAppsActions actions = getActions(context, new Func2<BroadcastReceiverAutoAppsActions, BroadcastReceiverAutoAppsActions>() {

			@Override
			public BroadcastReceiverAutoAppsActions call(BroadcastReceiverAutoAppsActions actions)
					throws Exception {
				
				actions.add(new BroadcastReceiverAutoAppsActionEnableDisableApp(context));
				actions.add(new BroadcastReceiverAutoAppsActionCheckLicenseResponse(context));
				actions.add(new BroadcastReceiverAutoAppsActionQueryCompatibility(context));
				fillSpecificActions(context, actions);
				return actions;
			}
		});
		// Order decides which handler wins when action strings overlap: the three common handlers
		// come first, then the subclass ones.
		for (BroadcastReceiverAutoAppsAction action : actions) {
			if (action.execute(intent))
				break;
		}
	}

	/**
	 * sendBroadcast returns without waiting for receivers. The result is whatever
	 * BroadcastReceiverAutoAppsActionCheckLicenseResponse.isLicensed reports at that moment, not
	 * this request's reply.
	 */
	public static boolean checkAutoAppsLicense(final Context context){
		BroadcastReceiverAutoAppsActionRequestArgumentsCheckLicense requestArguments = new BroadcastReceiverAutoAppsActionRequestArgumentsCheckLicense(context.getPackageName());
		new BroadcastReceiverAutoAppsActionCheckLicense(context).request(requestArguments );
		return BroadcastReceiverAutoAppsActionCheckLicenseResponse.isLicensed(context);
	}
	
	public static void sendAchievementsData(final Context context, int totalProgress) {
		BroadcastReceiverAutoAppsActionRequestArgumentsSendAchievementData request = new BroadcastReceiverAutoAppsActionRequestArgumentsSendAchievementData(totalProgress , context.getPackageName());
		BroadcastReceiverAutoAppsActionSendAchievementData action = new BroadcastReceiverAutoAppsActionSendAchievementData(context);
		action.request(request);
	}

	
}
