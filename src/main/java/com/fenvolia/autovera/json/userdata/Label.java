/*
 * Gson target for language-tagged text, nested in commands and event entries.
 */
package com.fenvolia.autovera.json.userdata;

public class Label {

	private String lang_tag;
	private String text;
}
