/*
 * Shows a database helper's items in a ListView and passes user actions to subclass hooks.
 * onCreate gets the helper and installs the long-press listener. onResume and each rename rebuild
 * the adapter through setListObjects on the main thread. A tap calls onItemClicked; a long press
 * opens a dialog listing Rename and then the factory's options; the optional menu action calls
 * addItem. The adapter field is shared by all these paths and stays null until a reload succeeds,
 * and every hook failure goes to notifyException instead of propagating.
 */
package com.fenvolia.common8.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.dialogs.DialogInput;
import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common8.db.ItemDB;

import java.util.ArrayList;

/**
 * A screen listing the items of one database helper. Tapping an item calls {@link #onItemClicked},
 * a long press offers Rename plus the options of {@link #getLongClickHandlerFactory()}, and the
 * options menu has an "add" action when {@link #enableAddItemOption()} allows it.
 * The list is (re)loaded in onResume, so subclasses may finish their setup after super.onCreate.
 */
public abstract class ActivityObjectList<TDB extends ItemDB<TArrayList, TItem, TControl>, TAdapter extends ArrayListAdapter<TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>>
        extends ListActivity {

    /**
     * Id that onOptionsItemSelected checks to tell the add action apart from items the superclass
     * handles.
     */
    private static final int MENU_ADD_ITEM = 1;
    private static final int OPTION_RENAME = -1;

    /**
     * Set to this in onCreate and used as the owner of the dialogs.
     */
    protected Activity context;
    protected TDB db;
    private TAdapter adapter;

    protected abstract TDB getDbHelper();

    protected abstract TAdapter getAdapter();

    /**
     * Whether the app runs as the lite version.
     */
    protected abstract boolean isLite();

    protected abstract void notifyException(Throwable e);

    protected abstract String getItemName(TItem item);

    /**
     * The kind of item listed ("Device", "Vera"...), used in titles.
     */
    protected abstract String getItemTypeName();

    protected abstract void renameItem(TItem item, String newName);

    protected abstract void onItemClicked(TItem item);

    protected abstract void addItem();

    protected abstract int getAddItemDrawableResId();

    protected abstract LongClickHandlerFactory<TDB, TAdapter, TArrayList, TItem, TControl> getLongClickHandlerFactory();

    protected boolean enableAddItemOption() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        db = getDbHelper();
        getListView().setOnItemLongClickListener((parent, view, position, id) -> {
            // The adapter is set only after onResume's reload has run, and it stays null if
            // getAdapter threw; returning false leaves the press unconsumed.
            if (adapter == null)
                return false;
            showLongClickOptions(adapter.getItem(position));
            return true;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setListObjects();
    }

    /**
     * Reloads the list through {@link #getAdapter()}, on the main thread.
     */
    protected void setListObjects() {
        // runOnUiThread runs the block at once when already on the main thread, so the call from
        // onResume reloads before the screen shows; from another thread it is posted. If
        // getAdapter throws, the previous adapter stays set.
        runOnUiThread(() -> {
            try {
                adapter = getAdapter();
                setListAdapter(adapter);
            } catch (Exception e) {
                notifyException(e);
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Without an adapter no item can be resolved, so the tap is ignored.
        if (adapter == null)
            return;
        try {
            onItemClicked(adapter.getItem(position));
        } catch (Exception e) {
            notifyException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void showLongClickOptions(final TItem item) {
        final LongClickOptions<TDB, TAdapter, TArrayList, TItem, TControl> options = new LongClickOptions<>();
        // Rename is added before the factory fills in its options, so it is always the first
        // entry.
        options.add(new LongClickOption(OPTION_RENAME, "Rename",
                (LongClickHandler<TDB, TAdapter, TArrayList, TItem, TControl>) (activity, c, i) -> showRename(i)));
        getLongClickHandlerFactory().fillOptions(options, item);
        // Titles are built in list order, so the dialog's which index selects the same entry in
        // options; for example, which 0 is Rename.
        String[] titles = new String[options.size()];
        for (int i = 0; i < titles.length; i++)
            titles[i] = options.get(i).getTitle();
        new AlertDialog.Builder(context)
                .setTitle(getItemName(item))
                .setItems(titles, (dialog, which) -> {
                    try {
                        ((LongClickHandler<TDB, TAdapter, TArrayList, TItem, TControl>) options.get(which).getHandler())
                                .handle(this, context, item);
                    } catch (Exception e) {
                        notifyException(e);
                    }
                })
                .show();
    }

    private void showRename(final TItem item) {
        String type = getItemTypeName();
        DialogInput.show(context, "Rename " + type, "Input new name for " + type + " " + getItemName(item), getItemName(item), newName -> {
            try {
                renameItem(item, newName);
            } catch (Exception e) {
                notifyException(e);
            }
            // The list is reloaded even when renameItem throws, so the screen shows whatever was
            // actually stored.
            setListObjects();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When enableAddItemOption returns false, nothing is added and the menu is just the
        // superclass's.
        if (enableAddItemOption()) {
            MenuItem add = menu.add(Menu.NONE, MENU_ADD_ITEM, Menu.NONE, "Add " + getItemTypeName());
            add.setIcon(getAddItemDrawableResId());
            add.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other menu ids go to the superclass; the add action reports itself handled, even when
        // addItem throws.
        if (item.getItemId() != MENU_ADD_ITEM)
            return super.onOptionsItemSelected(item);
        try {
            addItem();
        } catch (Exception e) {
            notifyException(e);
        }
        return true;
    }
}
