/*
 * A list of status return fields, with no behavior beyond ArrayList.
 */
package com.fenvolia.autovera.category;

import java.util.ArrayList;

public class ServiceStatusReturnFields extends
		ArrayList<ServiceStatusReturnField> {
	private static final long serialVersionUID = 4521747671328893958L;
}
