/*
 * Binds a list of stored category records to a ListView. All behaviour comes from the shared
 * ArrayListAdapter and from the control factory that builds each row.
 */
package com.fenvolia.autovera.category;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class CategoriesForDBAdapter extends ArrayListAdapter<CategoriesForDB, CategoryForDB, CategoryForDBControl>{

	public CategoriesForDBAdapter(Activity c, CategoriesForDB list,
			ArrayListAdapterControlFactory<CategoryForDBControl, CategoryForDB, CategoriesForDB> controlFactory,
			ListView listView) {
		super(c, list, controlFactory, listView);
	}

}
