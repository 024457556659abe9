/*
 * A category entry holding the fields a service status reports; addReturnValue returns this, so
 * fields can be added in a chain.
 */
package com.fenvolia.autovera.category;

import android.content.Context;

public class ServiceStatus extends CategoryBase implements ICategoryPreference {
	public ServiceStatus(Context context,int id, String name,
			String description) {
		super(context, id, name, description);
	}

	private ServiceStatusReturnFields returnValues = new ServiceStatusReturnFields();

	/**
	 * Recreates an empty list if setReturnFields stored null, so callers never receive null here.
	 */
	public ServiceStatusReturnFields getReturnFields() {
		if (returnValues==null) returnValues = new ServiceStatusReturnFields();
		return returnValues;
	}
	public void setReturnFields(ServiceStatusReturnFields returnValues) {
		this.returnValues = returnValues;
	}
	public ServiceStatus addReturnValue(ServiceStatusReturnField field){
		getReturnFields().add(field);
		return this;
	}
}
