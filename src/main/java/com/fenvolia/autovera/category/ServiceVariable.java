package com.fenvolia.autovera.category;

import android.content.Context;

/**
 * Adds no state of its own; the constructor passes straight to CategoryBase.
 */
public class ServiceVariable extends CategoryBase {
	public ServiceVariable(Context context, int id, String systemName,
			String name) {
		super(context, id, systemName, name);
	}
	
}
