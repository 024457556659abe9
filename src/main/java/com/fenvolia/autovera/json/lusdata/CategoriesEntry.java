package com.fenvolia.autovera.json.lusdata;

/**
 * Read by Gson only; nothing uses its fields.
 */
public class CategoriesEntry {

	private Integer id;
	private String name;
}
