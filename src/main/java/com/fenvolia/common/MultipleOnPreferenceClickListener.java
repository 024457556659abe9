package com.fenvolia.common;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import java.util.ArrayList;

/**
 * Lets one preference have several click listeners, run in the order they were added.
 */
public class MultipleOnPreferenceClickListener implements OnPreferenceClickListener {

    private final ArrayList<OnPreferenceClickListener> listeners = new ArrayList<OnPreferenceClickListener>();

    /**
     * Installs a new composite listener on the preference, holding {@code first}.
     */
    public static MultipleOnPreferenceClickListener addOnPreferenceClickListener(Preference pref, OnPreferenceClickListener first) {
        MultipleOnPreferenceClickListener composite = new MultipleOnPreferenceClickListener();
        pref.setOnPreferenceClickListener(composite);
        composite.add(first);
        return composite;
    }

    public void add(OnPreferenceClickListener listener) {
        listeners.add(listener);
    }

    /**
     * Calls every listener; true if any of them handled the click.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean handled = false;
        for (OnPreferenceClickListener listener : listeners) {
            if (listener.onPreferenceClick(preference))
                handled = true;
        }
        return handled;
    }
}
