/*
 * Anything with a display name; service actions and action arguments implement it.
 */
package com.fenvolia.autovera.category;

public interface ICategoryPreference {

	String getName();

}
