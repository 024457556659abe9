/*
 * An ordered list of long-press options whose type parameters tie them to one kind of list screen;
 * each option's position matches its index in the dialog.
 */
package com.fenvolia.common8.activity;

import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common8.db.ItemDB;

import java.util.ArrayList;

/**
 * The options offered on a long press, in the order they were added.
 */
public class LongClickOptions<TDB extends ItemDB<TArrayList, TItem, TControl>, TAdapter extends ArrayListAdapter<TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> extends ArrayList<LongClickOption> {

    /**
     * Declared because ArrayList is Serializable.
     */
    private static final long serialVersionUID = 1L;
}
