/*
 * Lets a list screen extend the long-press dialog by adding its own options for the pressed item.
 */
package com.fenvolia.common8.activity;

import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common8.db.ItemDB;

import java.util.ArrayList;

/**
 * Adds a list screen's own long-press options for an item.
 */
public interface LongClickHandlerFactory<TDB extends ItemDB<TArrayList, TItem, TControl>, TAdapter extends ArrayListAdapter<TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> {

    /**
     * The list already holds Rename; options appended here appear after it in the order added.
     */
    void fillOptions(LongClickOptions<TDB, TAdapter, TArrayList, TItem, TControl> options, TItem item);
}
