// Stand-in for the in-app billing helper's Inventory (sample helper code that no registry serves).
package com.fenvolia.common.billing;

/**
 * Always empty: nothing is owned.
 */
public class Inventory {

    public boolean hasPurchase(String sku) {
        return false;
    }
}
