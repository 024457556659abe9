/*
 * A list of service variables.
 */
package com.fenvolia.autovera.category;

import java.util.ArrayList;

public class ServiceVariables extends ArrayList<ServiceVariable> {
	private static final long serialVersionUID = 3945496515624559476L;
	/**
	 * Copies the service's variables into a new list, so adding or removing entries here leaves
	 * the service's own list unchanged.
	 */
	public static ServiceVariables getForService(Service service) {
		ServiceVariables variables = new ServiceVariables();
		variables.addAll(service.getVariables());
		return variables;
	}
}
