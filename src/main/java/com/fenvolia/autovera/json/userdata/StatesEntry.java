/*
 * Gson target for one stored variable, whose value is kept as text.
 */
package com.fenvolia.autovera.json.userdata;

public class StatesEntry {

	private Integer id;
	private String service;
	private String variable;
	private String value;
}
