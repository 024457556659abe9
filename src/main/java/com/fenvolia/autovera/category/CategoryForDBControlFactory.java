/*
 * Creates a CategoryForDBControl for each stored category record the adapter asks for, and passes
 * the activity, item and adapter straight through.
 */
package com.fenvolia.autovera.category;

import android.app.Activity;

import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class CategoryForDBControlFactory implements
		ArrayListAdapterControlFactory<CategoryForDBControl, CategoryForDB, CategoriesForDB> {

	@Override
	public CategoryForDBControl create(Activity context, CategoryForDB item, IArrayListAdapter<CategoriesForDB,CategoryForDB> adapter) {
		return new CategoryForDBControl(context, item, adapter);
	}

}
