/*
 * Gson target for an event entry; its private fields have no accessors.
 */
package com.fenvolia.autovera.json.userdata;

public class EventList2Entry {

	private Integer id;
	private Label label;
	private String serviceId;
}
