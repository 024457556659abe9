/*
 * Turns each incoming Google Cloud Messaging broadcast into a StatusUpdate and records it as the
 * last status update. It then reports success as the broadcast result.
 */
package com.fenvolia.autovera.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.util.LastStatusUpdate;
import com.fenvolia.autovera.util.StatusUpdate;
import com.fenvolia.autovera.vera.Vera;

public class BroadcastReceiverGCM extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String messageType = gcm.getMessageType(intent);
		// Send-error and deleted-messages notifications are skipped because they carry no status
		// fields, but the result code is still set for them.
		if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
		&& !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			StatusUpdate statusUpdate;
			Bundle data = intent.getExtras();
			// Each field is read from the message extras by key, and a missing key gives null,
			// which is passed to StatusUpdate as is.
			String veraId = data.getString("veraId");
			String deviceId =  data.getString("deviceId");
			String service =  data.getString("service");
			String variable =  data.getString("variable");
			String old  =  data.getString("old");
			String newValue  =  data.getString("new");
			Vera vera = null;
	        // Without a veraId no database lookup happens, and the update is built with a null
	        // Vera.
	        if (veraId!=null) {
	        	vera = VeraDB.getHelper(context).select(veraId);
			}
			statusUpdate = new StatusUpdate(context, vera, deviceId, service, variable,old, newValue);
			LastStatusUpdate.setLastStatusUpdate(context, statusUpdate);
		}
	    setResultCode(Activity.RESULT_OK);
	}
}
