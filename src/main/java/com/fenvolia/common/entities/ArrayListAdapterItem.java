package com.fenvolia.common.entities;

import com.fenvolia.common.control.ArrayListAdapterControl;

import java.util.ArrayList;

/**
 * An item shown as one row of an {@link com.fenvolia.common.adapter.ArrayListAdapter}.
 */
public abstract class ArrayListAdapterItem<TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> {

    private String name;

    /**
     * Identity of the item in its list. Subclasses that have one override this; the default is null.
     */
    public Object getAdapterItemId() {
        return null;
    }

    /**
     * The identity as text (null when there is none). This is also the stored id of the item.
     */
    public String getId() {
        Object id = getAdapterItemId();
        return id == null ? null : id.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
