/*
 * Kinds of value an action argument takes; arguments default to None.
 */
package com.fenvolia.autovera.category;

public enum ArgumentType {
	Number,
	Text,
	None
}
