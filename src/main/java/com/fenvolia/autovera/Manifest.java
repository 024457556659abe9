/*
 * Holds permission name strings as constants in a nested class, so other code can refer to them by
 * field instead of by literal.
 */
package com.fenvolia.autovera;

public final class Manifest
{
    public static final class permission
    {
        public final static String CHECK_LICENSE_FENVOLIA = "com.exampledev.permission.CHECK_LICENSE_EXAMPLEDEV";
        
        public final static String CHECK_FENVOLIA_LICENSE = "com.exampledev.permission.CHECK_EXAMPLEDEV_LICENSE";

        public static final String C2D_MESSAGE = "com.exampledev.autovera.permission.C2D_MESSAGE";
    }
}
