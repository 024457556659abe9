/*
 * Keeps the most recent status update through a shared static factory and tests it against the
 * conditions of a Tasker status-update intent. setLastStatusUpdate stores an update and shows a
 * toast governed by a setting; isMatch compares the stored update field by field.
 */
package com.fenvolia.autovera.util;

import android.content.Context;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.activity.ActivityConfigStatusUpdate;
import com.fenvolia.autovera.intent.IntentStatusUpdate;
import com.fenvolia.common.Util;
import com.fenvolia.common8.LastReceivedUpdate;
import com.fenvolia.common8.NotificationInfo;

public class LastStatusUpdate extends LastReceivedUpdate<StatusUpdate> {
	/**
	 * Static, so setLastStatusUpdate and getLastStatusUpdate share one stored update.
	 */
	private static LastStatusUpdateFactory lastStatusUpdate = new LastStatusUpdateFactory();
		
		public static void setLastStatusUpdate(Context context, StatusUpdate message) {
			lastStatusUpdate.setLastUpdate(context, message);
		
			Util.showToastWithIconLong(context, message.toString(),R.drawable.ic_launcher, R.string.config_Show_toasts_status_updates);
		}

		public static LastStatusUpdate getLastStatusUpdate(Context context) {
			return lastStatusUpdate.getLastUpdate(); 
		}

		@Override
		protected void insertLog(String message) {
			UtilAutoVera.insertLogStatus(context, message);
		}

		@Override
		protected Class<?> getActivityConfigClass() {
			return ActivityConfigStatusUpdate.class;
		}
		
		public LastStatusUpdate(Context context, StatusUpdate message) {
			super(context,message,true);
		}

		/**
		 * In the lite version a full-version notification is shown and false is returned.
		 * Otherwise the Vera, device, service, variable, old value and new value must all match,
		 * ANDed together; where a manual device, service or variable is set it replaces the picked
		 * one, and a manual device name may match either the name or the nickname.
		 */
		public boolean isMatch(IntentStatusUpdate taskerIntent) {
			boolean result = false;
			if (UtilAutoVera.isLite(context)) {
				NotificationInfo.notifyGetFullVersion(context, "StatusUpdateLite", "Device Control", "Lite version: not reporting status update to Tasker. Unlock the full version to be able to react to status updates.", "com.fenvolia.autovera.unlock");
			} else {
				result = true;
				StatusUpdate message = getUpdate();
				
				result &= compare(taskerIntent.getVera(), message.getVeraID(), false);
				
				if (!taskerIntent.hasManualDevice()) {
					result &= compare(taskerIntent.getDevice(), message.getDeviceID(), true);
				} else {
					result &= compare(taskerIntent.getDeviceNumber(), message.getDeviceID(), false);
					result &= compare(taskerIntent.getDeviceName(), message.getDeviceName(), false) || compare(taskerIntent.getDeviceName(), message.getDeviceNickname(), false);
				}
				
				if (!taskerIntent.hasManualService()) {
					result &= compare(taskerIntent.getServiceId(), message.getService(), true);
				} else {
					result &= compare(taskerIntent.getService(), message.getService(), false);
				}
				
				if (!taskerIntent.hasManualsVariable()) {
					result &= compare(taskerIntent.getVariableId(), message.getVariable(), true);
				} else {
					// Picked ids are matched exactly and manual text loosely, except the manual
					// variable, which follows the intent's own exact-match setting.
					result &= compare(taskerIntent.getVariable(), message.getVariable(), taskerIntent.getExactVariable());
				}
				
				
				result &= compare(taskerIntent.getOldValue(), message.getOldStatus(), true);
				result &= compare(taskerIntent.getNewValue(), message.getNewStatus(), true);				
			}
			return result;
		}
		
		/**
		 * A null or empty value on either side counts as a match, so an unset intent field adds no
		 * condition; otherwise Util.isMessageMatch decides, with the second argument as the
		 * filter.
		 */
		private boolean compare(String message, String filter, boolean exact) {
			return message==null || filter==null || message.equals("") || filter.equals("") || Util.isMessageMatch(context, filter, message, "#ASDASD", exact, true,false,null,true);  
		}
}
