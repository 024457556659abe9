/*
 * Builds an icon chooser by reflection over the framework's drawable fields and stores the chosen
 * name as this preference's string. onSetInitialValue shows the stored or default name as the
 * summary. onClick lists each static int field with its icon and, once the change listener
 * accepts, persists and shows the picked name.
 */
package com.fenvolia.systemicons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Lets the user pick one of the framework's drawables (android.R.drawable). The choice is stored
 * as a String under the preference key: the drawable's name, e.g. "ic_menu_share".
 */
public class SystemIconPreference extends Preference {

    public SystemIconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // With neither a persisted nor a default value, the summary is left as it was.
        String value = restorePersistedValue ? getPersistedString(null) : (String) defaultValue;
        if (value != null)
            setSummary(value);
    }

    @Override
    protected void onClick() {
        final ArrayList<SystemIcon> icons = new ArrayList<SystemIcon>();
        final ArrayList<String> names = new ArrayList<String>();
        // getFields returns only public fields; the two lists are filled together, so one position
        // indexes both an icon and its name.
        for (Field field : android.R.drawable.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                try {
                    // getInt runs before either add, so a field that throws adds to neither list
                    // and the two stay aligned.
                    icons.add(new SystemIcon(field.getInt(null), field.getName()));
                    names.add(field.getName());
                } catch (IllegalAccessException e) {
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.select_dialog_item, android.R.id.text1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = (TextView) view.findViewById(android.R.id.text1);
                text.setCompoundDrawablesWithIntrinsicBounds(icons.get(position).getResId(), 0, 0, 0);
                // Padding in pixels between the icon and the text.
                text.setCompoundDrawablePadding(16);
                return view;
            }
        };
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = names.get(which);
                        // If the change listener returns false, the pick is dropped: nothing is
                        // stored and the summary stays.
                        if (callChangeListener(name)) {
                            persistString(name);
                            setSummary(name);
                        }
                    }
                })
                .show();
    }
}
