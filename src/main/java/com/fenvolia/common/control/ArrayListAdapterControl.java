package com.fenvolia.common.control;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.util.ArrayList;

/**
 * One row of an adapter: the layout from {@link #getLayoutResId()}, filled by {@link #populateControl}.
 */
public abstract class ArrayListAdapterControl<TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> {

    protected Activity context;
    private final IArrayListAdapter<TArrayList, TItem> adapter;
    private View view;

    public ArrayListAdapterControl(Activity context, TItem item, IArrayListAdapter<TArrayList, TItem> adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    protected abstract int getLayoutResId();

    public abstract void populateControl(TItem item);

    /**
     * The row view, inflated on first use.
     */
    public View getView(ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(getLayoutResId(), parent, false);
        return view;
    }

    public View findViewById(int id) {
        return getView(null).findViewById(id);
    }

    /**
     * Makes the adapter redraw its rows, on the main thread.
     */
    public void notifyDataChanged() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
