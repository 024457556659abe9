package com.fenvolia.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.util.ArrayList;

/**
 * Shows a list in a ListView. Each row is a control made by the factory and filled from its item.
 */
public class ArrayListAdapter<TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>>
        extends BaseAdapter implements IArrayListAdapter<TArrayList, TItem> {

    protected final Activity context;
    protected final TArrayList list;
    private final ArrayListAdapterControlFactory<TControl, TItem, TArrayList> factory;

    /**
     * A null list shows no rows. The list view is the one this adapter will be set on.
     */
    public ArrayListAdapter(Activity c, TArrayList list, ArrayListAdapterControlFactory<TControl, TItem, TArrayList> factory, ListView listView) {
        this.context = c;
        this.list = list;
        this.factory = factory;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public TItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TItem item = getItem(position);
        TControl control = factory.create(context, item, this);
        View view = control.getView(parent);
        control.populateControl(item);
        return view;
    }
}
