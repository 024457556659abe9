package com.fenvolia.common.adapter;

/**
 * What a row control needs from the adapter that shows it.
 */
public interface IArrayListAdapter<TArrayList, TItem> {

    /**
     * Redraws every row.
     */
    void notifyDataSetChanged();
}
