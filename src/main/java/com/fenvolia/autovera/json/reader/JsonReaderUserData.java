/*
 * Parses user data JSON into a UserData with the shared Gson, ignoring any keys that match no
 * field.
 */
package com.fenvolia.autovera.json.reader;

import com.fenvolia.autovera.json.userdata.UserData;
import com.fenvolia.autovera.util.UtilAutoVera;

public class JsonReaderUserData extends JsonReaderBase<UserData> {

	@Override
	public UserData read(String userDataString) {
		return UtilAutoVera.getGson().fromJson(userDataString, UserData.class);
	}

}
