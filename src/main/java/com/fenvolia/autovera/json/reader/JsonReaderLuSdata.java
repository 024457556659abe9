/*
 * Parses status JSON into a LuSdata with the shared Gson; malformed text throws
 * JsonSyntaxException instead of returning null.
 */
package com.fenvolia.autovera.json.reader;

import com.fenvolia.autovera.json.lusdata.LuSdata;
import com.fenvolia.autovera.util.UtilAutoVera;

public class JsonReaderLuSdata extends JsonReaderBase<LuSdata> {

	@Override
	public LuSdata read(String luStatusString) {
		return UtilAutoVera.getGson().fromJson(luStatusString, LuSdata.class);
	}
}
