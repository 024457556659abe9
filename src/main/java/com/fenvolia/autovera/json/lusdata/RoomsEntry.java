/*
 * Gson target for one lu_sdata room; section stays null when the JSON lacks it.
 */
package com.fenvolia.autovera.json.lusdata;

public class RoomsEntry {

	private Integer id;
	private String name;
	private Integer section;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getSection() {
		return section;
	}
}
