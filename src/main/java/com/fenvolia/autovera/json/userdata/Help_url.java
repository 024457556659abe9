/*
 * Gson target whose field names match the JSON keys exactly, underscores included.
 */
package com.fenvolia.autovera.json.userdata;

public class Help_url {

	private Integer doc_manual;
	private Integer doc_platform;
	private Integer doc_version;
	private String doc_page;
	private Integer doc_language;
}
