/*
 * A list of service statuses, adding nothing beyond ArrayList itself.
 */
package com.fenvolia.autovera.category;

import java.util.ArrayList;

public class ServiceStatuses extends
		ArrayList<ServiceStatus> {
	private static final long serialVersionUID = -1709606399722651201L;
}
