/*
 * List of Vera that also owns the favourite-Vera preference key, which is package-private so that
 * Vera.setFavourite can write the id under it and getFavourite can read it back through VeraDB.
 */
package com.fenvolia.autovera.vera;

import android.content.Context;

import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.common.Preferences;

import java.util.ArrayList;

public class Veras extends ArrayList<Vera> {
    private static final long serialVersionUID = 6487065849420620924L;
    static final String PREF_FAVOURITE_VERA = "favouriteVera";

    public Veras() {
    }

    /**
     * The Vera stored by Vera.setFavourite, else the first stored Vera, else null.
     */
    public static Vera getFavourite(Context context) {
        VeraDB db = VeraDB.getHelper(context);
        String id = Preferences.getScreenPreference(context, PREF_FAVOURITE_VERA);
        // If no id is stored or select gives null for it, the first row of selectAll is used; an
        // empty table leaves null.
        Vera vera = id != null ? db.select(id) : null;
        if (vera == null) {
            Veras veras = db.selectAll();
            if (veras.size() > 0)
                vera = veras.get(0);
        }
        return vera;
    }
}
