/*
 * A list of stored category records, either empty or filled from a given list; the category
 * database's selectAll returns one.
 */
package com.fenvolia.autovera.category;

import java.util.ArrayList;
import java.util.List;

public class CategoriesForDB extends ArrayList<CategoryForDB> {

	private static final long serialVersionUID = 6487065849420620924L;

	public CategoriesForDB(List<CategoryForDB> categories) {
		super(categories);
	}

	public CategoriesForDB() {
	}

}
