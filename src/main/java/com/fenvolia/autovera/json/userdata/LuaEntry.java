/*
 * Gson target; capitalised field names must match the JSON keys case-sensitively.
 */
package com.fenvolia.autovera.json.userdata;

public class LuaEntry {

	private String DestName;
	private String SourceName;
	private Integer Compress;
	private String Role;
	private Integer Encrypt;
	private String DestPath;
}
