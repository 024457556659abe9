/*
 * Wraps a Category as a list row and a database record. The category is stored as a JSON string
 * through the shared Gson instance, and setting the string replaces the held category.
 */
package com.fenvolia.autovera.category;

import com.fenvolia.autovera.db.INameItem;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.entities.ArrayListAdapterItem;

public class CategoryForDB
		extends
		ArrayListAdapterItem<CategoriesForDB, CategoryForDB, CategoryForDBControl>
		implements INameItem {
	public CategoryForDB(Category category) {
		super();
		this.category = category;
	}

	public CategoryForDB() {
	}

	private Category category;

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getCategoryString() {
		return UtilAutoVera.getGson().toJson(getCategory());
	}

	public void setCategoryString(String string) {
		this.category = UtilAutoVera.getGson().fromJson(string, Category.class);
	}

}
