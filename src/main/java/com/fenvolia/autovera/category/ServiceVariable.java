/*
 * A category entry for one service variable, adding nothing beyond CategoryBase's constructor.
 */
package com.fenvolia.autovera.category;

import android.content.Context;

public class ServiceVariable extends CategoryBase {
	public ServiceVariable(Context context, int id, String name,
			String description) {
		super(context, id, name, description);
	}
	
}
