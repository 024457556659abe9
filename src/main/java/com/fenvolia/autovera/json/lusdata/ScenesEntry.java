/*
 * Gson target for one lu_sdata scene; room stays null when the JSON lacks it.
 */
package com.fenvolia.autovera.json.lusdata;

public class ScenesEntry {

	private Integer id;
	private String name;
	private Integer room;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getRoom() {
		return room;
	}
}
