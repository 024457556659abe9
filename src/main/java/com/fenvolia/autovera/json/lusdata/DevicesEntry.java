package com.fenvolia.autovera.json.lusdata;

/**
 * The lu_sdata device keys read through Gson; every other key is ignored here and stored as a
 * device state from the raw JSON instead.
 */
public class DevicesEntry {

	private Integer id;
	private String name;
	private Integer room;
	private Integer category;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getRoom() {
		return room;
	}

	public Integer getCategory() {
		return category;
	}
}
