/*
 * An IntentService named after its own class whose onHandleIntent ignores every intent it
 * receives.
 */
package com.fenvolia.autovera.service;

import android.app.IntentService;
import android.content.Intent;

public class ServiceGCM extends IntentService {
	public ServiceGCM() {
		super(ServiceGCM.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
	}
}
