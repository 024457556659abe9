/*
 * Gson target for a command; its private fields have no accessors.
 */
package com.fenvolia.autovera.json.userdata;

public class Cmd_1 {

	private Label label;
	private String serviceId;
	private String action;
	private Arguments arguments;
}
