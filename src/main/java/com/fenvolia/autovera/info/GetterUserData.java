/*
 * Fetches a Vera's user_data and parses it into UserData, using the shared request-URL builder and
 * the Vera's own headers.
 */
package com.fenvolia.autovera.info;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.fenvolia.autovera.json.userdata.UserData;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;

import java.io.IOException;

public class GetterUserData extends GetterVeraBase<UserData>{
	public GetterUserData(Vera vera, Context context) {
		super(vera, context);
	}

	@Override
	protected String getUrl() throws IOException {		
		// Unlike GetterInvoke, this request takes no extra parameters.
		return UtilAutoVera.getRequestUrl(context, "user_data", getVera());
	}

	@Override
	protected TypeToken<UserData> getTypeToken() {	
		return new TypeToken<UserData>(){};
	}

}
