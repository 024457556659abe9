/*
 * Static shortcuts that turn a JSON string into one of three data objects through the shared Gson
 * from UtilAutoVera. Each does the same as the read method of the matching JsonReaderBase
 * subclass: null or blank input gives null, and malformed JSON throws JsonSyntaxException.
 */
package com.fenvolia.autovera.json.reader;

import com.fenvolia.autovera.json.locator.Locator;
import com.fenvolia.autovera.json.lusdata.LuSdata;
import com.fenvolia.autovera.json.userdata.UserData;
import com.fenvolia.autovera.util.UtilAutoVera;

public class JsonReader {
	public static UserData readUserData(String userDataString) {
		return UtilAutoVera.getGson().fromJson(userDataString, UserData.class);
	}
	
	public static Locator readLocator(String locatorString)
	{
		return UtilAutoVera.getGson().fromJson(locatorString, Locator.class);
	}
	
	public static LuSdata readLuSdata(String luStatusString)
	{
		return UtilAutoVera.getGson().fromJson(luStatusString, LuSdata.class);
	}
}
