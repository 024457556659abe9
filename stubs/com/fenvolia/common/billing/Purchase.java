// Stand-in for the in-app billing helper's Purchase (sample helper code that no registry serves).
package com.fenvolia.common.billing;

/**
 * No purchase is ever made, so nothing outside this class can create one.
 */
public class Purchase {
    private String sku;

    private Purchase() {
    }

    public String getSku() {
        return sku;
    }
}
