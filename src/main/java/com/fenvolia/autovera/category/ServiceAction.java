/*
 * An action a service can perform, with a name, a description and ordered arguments. addArgument
 * returns this for chaining, and the argument list is recreated if it was set to null.
 */
package com.fenvolia.autovera.category;

import android.content.Context;

public class ServiceAction extends CategoryBase implements ICategoryPreference {

	private ServiceActionArguments arguments = new ServiceActionArguments();

	public ServiceActionArguments getArguments() {
		if (arguments==null)
			arguments = new ServiceActionArguments();
		return arguments;
	}
	public void setArguments(ServiceActionArguments arguments) {
		this.arguments = arguments;
	}
	public ServiceAction addArgument(ServiceActionArgument argument) {
		getArguments().add(argument);
		return this;
	}
	public ServiceAction( String id, String name, String description) {
		super(id, name, description);
	}

	public ServiceAction(Context context, int id, String name, String description) {
		super(context, id, name, description);
	}

}
