/*
 * Supplies ArrayListAdapter with its row controls: on every getView the adapter calls create, then
 * takes the control's view and fills it from the item.
 */
package com.fenvolia.common.control;

import android.app.Activity;

import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.util.ArrayList;

/**
 * Makes the row control for one item of an adapter.
 */
public interface ArrayListAdapterControlFactory<TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>> {

    /**
     * Returns a new control on each call, and hands it the adapter so the row can trigger a
     * redraw.
     */
    TControl create(Activity context, TItem item, IArrayListAdapter<TArrayList, TItem> adapter);
}
