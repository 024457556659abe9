/*
 * Asks a Vera to run lu_invoke for one device number and collects the URLs found in the response
 * body into an Invoke. The response is scanned with a regex instead of being parsed as JSON.
 */
package com.fenvolia.autovera.info;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.fenvolia.autovera.invoke.Invoke;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GetterInvoke extends GetterVeraBase<Invoke>{
	/**
	 * The regex matches from "<a" to the first double-quoted value and captures it, and it also
	 * requires non-newline text and then an asterisk after it. For example, on the input <a
	 * href="/x">On</a>* the captured group is /x.
	 */
	private static final Pattern patternUrls = Pattern.compile("<a[^\"]+\"([^\"]+)\"[^\\*\\n]+\\*");
	private String deviceId;

	public GetterInvoke(Vera vera, String deviceId, Context context) {
		super(vera, context);
		this.deviceId = deviceId;		
	}
	
	@Override
	protected String getUrl() throws IOException {
		ArrayList<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
		params.add(new Pair<String, String>("DeviceNum", deviceId));		
		return UtilAutoVera.getRequestUrl(context, "lu_invoke", getVera(), params);
	}
	
	@Override
	protected Invoke getTInfoFromResult(String res) {
		Invoke invoke = new Invoke();
		Matcher m = patternUrls.matcher(res);
		while(m.find())
		{
			String url = m.group(1);
			invoke.add(url);
		}
		return invoke;
	}

	@Override
	protected JSONObject getJsonFromRes(String res) throws JSONException {
		return null;
	}

	@Override
	protected TypeToken<Invoke> getTypeToken() {	
		return new TypeToken<Invoke>(){};
	}
	
}
