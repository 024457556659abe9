/*
 * Fetches a Vera's lu_sdata data through the shared request-URL builder. GetterLocatorUI5 uses a
 * non-null result to confirm that a unit is a UI5 Vera.
 */
package com.fenvolia.autovera.info;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.fenvolia.autovera.json.lusdata.LuSdata;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;

import java.io.IOException;

public class GetterLuSdata extends GetterVeraBase<LuSdata>{

	public GetterLuSdata(Vera vera, Context context) {
		super(vera, context); 
	}
	
	@Override
	protected String getUrl() throws IOException{		
		// The URL is built from the Vera's settings, and the headers come from the Vera.
		return UtilAutoVera.getRequestUrl(context, "lu_sdata", getVera());
	}
	
	@Override
	protected TypeToken<LuSdata> getTypeToken() {	
		return new TypeToken<LuSdata>(){};
	}
	
}
