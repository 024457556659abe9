/*
 * Declares the accessor through which an intent reports its Vera identifier.
 */
package com.fenvolia.autovera.intent;

public interface IIntentWithVera {
    String getVera();
}
