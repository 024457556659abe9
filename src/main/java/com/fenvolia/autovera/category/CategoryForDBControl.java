/*
 * Row view for a stored category, inflated from the room control layout. populateControl fills in
 * nothing, so the row shows the layout as inflated.
 */
package com.fenvolia.autovera.category;

import android.app.Activity;

import com.fenvolia.autovera.R;
import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;

public class CategoryForDBControl extends ArrayListAdapterControl<CategoryForDB, CategoriesForDB, CategoryForDBControl>{

	public CategoryForDBControl(Activity context, CategoryForDB category,
			IArrayListAdapter<CategoriesForDB, CategoryForDB> adapter) {
		super(context, category, adapter);
	}

	@Override
	public void populateControl(CategoryForDB item) {
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.control_room;
	}

}
