/*
 * Supplies the generic update factory with LastStatusUpdate instances built from a context and a
 * status update.
 */
package com.fenvolia.autovera.util;

import android.content.Context;

import com.fenvolia.common8.LastReceivedUpdateFactory;

public class LastStatusUpdateFactory extends LastReceivedUpdateFactory<StatusUpdate,LastStatusUpdate> 
{
	@Override
	public LastStatusUpdate instantiateLastUpdate(Context context, StatusUpdate message) {
		return new LastStatusUpdate(context,message);
	}

}
