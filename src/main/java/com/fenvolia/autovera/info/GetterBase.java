/*
 * Base for the HTTP getters: a subclass supplies a URL and a Gson type, and the base sends a GET
 * with a session header, logs the URL with credentials masked, and parses the body. getSync does
 * this on the caller's thread and returns null on failure. get does it on a new thread and hands
 * the parsed object and raw JSON to a callback. Both send requests through getResult, which
 * retries once with a fresh token if the first attempt throws a JSON syntax error.
 */
package com.fenvolia.autovera.info;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.fenvolia.autovera.ui7.AuthAResult;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Action2;
import com.fenvolia.common.web.HttpRequest;
import com.fenvolia.common.web.HttpResult;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetterBase<TInfo> {
	/**
	 * This field initializer runs inside the base constructor, before subclass fields are
	 * assigned, so a getTypeToken override must not read subclass state.
	 */
	Type type = getTypeToken().getType();

	protected Context context;

	public GetterBase(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A null URL, an IOException or a JsonSyntaxException all end in a null return; the last two
	 * are logged, with the response body included for JSON errors.
	 */
	public TInfo getSync(){
		String url = null;
		String res = null;
		try {			
			url = getUrl();
			if (url==null) return null;
			HttpRequest req = new HttpRequest();			
			res = getResult(url, req);
			return getTInfoFromResult(res);
		} catch (IOException e) {
			UtilAutoVera.insertLogURL(context,"Error getSync: " + e.getMessage());
			return null;
		} catch (JsonSyntaxException e)
		{
			UtilAutoVera.insertLogURL(context,"Error Json getSync: " + e.getMessage() + ". Res: " + res);
			return null;
		}
	}
	
	/**
	 * The message is logged on the current thread, and the callback is posted so that it runs
	 * through a UIHandler.
	 */
	protected void updateProgress(final Action<String> callback, final String progress)
	{
		UtilAutoVera.insertLogSystem(context,progress);
		if (callback!=null) new UIHandler().post(new Runnable(){
			@Override
			public void run() {
				callback.run(progress);
			}
		});		
	}

	/**
	 * The handler is created on the calling thread before the worker starts, and that handler is
	 * used when executeCallbackOnMainThread is set. The callback runs once on success and once for
	 * each caught error, getting null info and null JSON on errors. A null URL skips the request
	 * and also gives nulls.
	 */
	public void get(final boolean executeCallbackOnMainThread, final Action2<TInfo,JSONObject> callback) {
		final UIHandler handler = new UIHandler();
		new Thread(){
			@Override
			public void run() {
				String url = null;
				HttpRequest req = new HttpRequest();
				String res = null;
				try {
					
					url = getUrl();
					JSONObject json = null;
					TInfo info = null;					
					if (url!=null){
						res = getResult(url, req);						
						info = getTInfoFromResult(res);
						json = getJsonFromRes(res);
					}
					// The parse order is object first, then JSONObject, so a Gson failure is
					// reported before raw JSON parsing is tried.
					doCallback(callback, handler, info, json);
				} catch (ParseException e) {
					// On errors the callback fires before the log line is written.
					doCallback(callback, handler);
					UtilAutoVera.insertLogURL(context,"Error Getter ParseException: " + e.getMessage());
				} catch (IOException e) {
					doCallback(callback, handler);
					UtilAutoVera.insertLogURL(context,"Error Getter IOException: " + e.getMessage());
				} catch (JsonSyntaxException e) {
					
					doCallback(callback, handler);
					UtilAutoVera.insertLogURL(context,"Error " + getClass().getSimpleName() + " JsonSyntaxExceptiont: " + e.getMessage());
					if (res!=null) UtilAutoVera.insertLogURL(context,"Additional detail: " + res);
				} catch (JSONException e) {
					doCallback(callback, handler);
					UtilAutoVera.insertLogURL(context,"Error Getter JSONException: " + e.getMessage());
				}

			}			

			private void doCallback(final Action2<TInfo,JSONObject> callback, UIHandler handler) {
				doCallback(callback, handler, null, null);
			}			

			private void doCallback(final Action2<TInfo,JSONObject> callback, UIHandler handler, final TInfo info, final JSONObject originalJson) {
				if (executeCallbackOnMainThread)
					handler.post(new Runnable() {			
						@Override
						public void run() {
							callback.run(info,originalJson);
						}					
					});
				else callback.run(info,originalJson);				
			}


		}.start();
	}

	protected JSONObject getJsonFromRes(String res) throws JSONException {
		return new JSONObject(res);
	}

	protected TInfo getTInfoFromResult(String res) {
		return UtilAutoVera.getGson().fromJson(res, type);
	}

	/**
	 * On a JsonSyntaxException from the first send, the stored token for the fixed URL is reset.
	 * Headers are rebuilt from that URL and the request is sent again once; a second failure
	 * propagates to the caller.
	 */
	public String getResult(String url, HttpRequest req) throws IOException {
		String res;
		NameValuePair[] headers = getHeaders(url);		
		String username = UtilAutoVera.getUsername(context);
		String password = UtilAutoVera.getPassword(context);
		// The username and password are masked in the logged URL, which is the URL as given before
		// fixUrl runs.
		UtilAutoVera.insertLogURL(context, url.replace(username, "*****").replace(password, "*****"));			
		String fixedUrl = AuthAResult.fixUrl(url);
		try{
			HttpResult result = req.sendGet(fixedUrl, null, headers);
			res = result.getResult();
		}catch(JsonSyntaxException ex)		
		{
			AuthAResult.resetStoredTokenForUrl(context, fixedUrl);
			headers = getHeaders(fixedUrl);
			HttpResult result = req.sendGet(fixedUrl, null, headers);
			res = result.getResult();
		}
		return res;
	}

	/**
	 * Returns null, meaning no headers, when shouldAddTokenHeader is false; otherwise returns a
	 * single MMSSession header holding the token looked up for this URL.
	 */
	public NameValuePair[] getHeaders(String url) throws IOException {
		NameValuePair[] headers = null;
		if (shouldAddTokenHeader()){
			String token = AuthAResult.getTokenFromUrl(context, url);
			headers = new NameValuePair[]{
					new BasicNameValuePair("MMSSession", token) 
			};
		}
		return headers;
	}

	protected boolean shouldAddTokenHeader() {
		return true;
	}

	protected abstract String getUrl() throws IOException;
	protected abstract TypeToken<TInfo> getTypeToken();
}
