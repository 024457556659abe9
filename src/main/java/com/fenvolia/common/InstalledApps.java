package com.fenvolia.common;

import java.util.ArrayList;

/**
 * The installed apps, as loaded by Util.getInstalledApps.
 */
public class InstalledApps extends ArrayList<InstalledApp> {

    /**
     * The app with that package name, or null if it is not in the list.
     */
    public InstalledApp getByPackage(String pck) {
        for (InstalledApp app : this) {
            if (app.getPck() != null && app.getPck().equals(pck))
                return app;
        }
        return null;
    }
}
