/*
 * Gson target; enabled is read as an Integer rather than a boolean.
 */
package com.fenvolia.autovera.json.userdata;

public class TimersEntry {

	private Integer id;
	private String name;
	private Integer type;
	private Integer enabled;
}
