/*
 * Gets and caches credentials for the remote account service. getAuthResult reuses the AuthAResult
 * JSON saved in preferences until its identity's Expires time passes. Otherwise it logs in with
 * the stored username and a salted SHA-1 of the password, then saves the reply. Every call then
 * attaches a session token for the fixed auth host. getToken hands out per-host tokens, cached in
 * preferences for 180 seconds, before it sends a fresh GET signed with the identity and its
 * signature. fixHost and fixUrl rewrite hosts that start with us- to the vera-us-oem- form.
 */
package com.fenvolia.autovera.ui7;

import android.content.Context;
import android.net.Uri;
import android.text.format.Time;

import com.google.gson.JsonSyntaxException;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilGson;
import com.fenvolia.common.web.HttpRequest;
import com.fenvolia.common.web.HttpResult;
import com.fenvolia.common8.NotificationInfo;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;

public class AuthAResult {
	private String Identity;
	private String IdentitySignature;
	private String Server_Event;
	private String Server_Event_Alt;
	private String Server_Account;
	private String Server_Account_Alt;
	/**
	 * Filled in by setTokenOnAuth only after the result has been saved to preferences, so a cached
	 * copy is saved without the token it gets on that call.
	 */
	private String token;
	
	public AuthAResult(){
		
	}
	
	/**
	 * The Identity string is Base64-encoded JSON: it is decoded to text and then parsed into an
	 * Identity. The result is null when no identity is set.
	 */
	public Identity getIdentityObject(){
		String identity = getIdentity();
		Identity identityObject = null;
		if (identity!=null)
		{
			String json = Util.fromBase64ToString(identity);
			identityObject = UtilGson.getGson().fromJson(json, Identity.class);
		}
		return identityObject;
	}
	
	public String getIdentity() {
		return Identity;
	}

	public void setIdentity(String identity) {
		Identity = identity;
	}

	public String getIdentitySignature() {
		return IdentitySignature;
	}

	public void setIdentitySignature(String identitySignature) {
		IdentitySignature = identitySignature;
	}

	public String getServer_Event() {
		return Server_Event;
	}

	public void setServer_Event(String server_Event) {
		Server_Event = server_Event;
	}

	public String getServer_Event_Alt() {
		return Server_Event_Alt;
	}

	public void setServer_Event_Alt(String server_Event_Alt) {
		Server_Event_Alt = server_Event_Alt;
	}

	public String getServer_Account() {
		return Server_Account;
	}

	public void setServer_Account(String server_Account) {
		Server_Account = server_Account;
	}

	public String getServer_Account_Alt() {
		return Server_Account_Alt;
	}

	public void setServer_Account_Alt(String server_Account_Alt) {
		Server_Account_Alt = server_Account_Alt;
	}
	
	
	/**
	 * Synchronized so that concurrent callers don't each log in and overwrite the cached
	 * preference.
	 */
	public static synchronized AuthAResult getAuthResult(Context context) throws IOException {
		AuthAResult authResult = null;
		String prefString = getAuthAResultPref(context);
		if (prefString!=null){
			authResult = UtilGson.getGson().fromJson(prefString, AuthAResult.class);
			Time now = new Time();
			now.setToNow();
			Time expiryTime = new Time();
			// getExpires has already turned seconds into milliseconds, which is what Time.set
			// expects here.
			expiryTime.set(authResult.getIdentityObject().getExpires());
			// An expired cached result is dropped and falls through to the fresh login below.
			if (now.after(expiryTime)){
				authResult = null;
			}
		}
		
		if (authResult==null){
			String username = UtilAutoVera.getUsername(context);
			String password = UtilAutoVera.getPassword(context);
			// Hashes the username, then the password, then the fixed salt text, all joined into
			// one string.
			String sha1 = Util.sha1(username + password + "YOUR_PASSWORD_SALT");
			try {
				// If encoding fails, the exception is swallowed and the raw username goes into the
				// URL.
				username = URLEncoder.encode(username, "UTF-8");				
			} catch (Exception e) {
			}
			String url = "https://vera-us-oem-autha.mios.com/autha/auth/username/" + username +"?SHA1Password=" + sha1 + "&PK_Oem=1";
			try {
				authResult = UtilGson.fromUrl(AuthAResult.class, url);
			} catch (JsonSyntaxException e) {
				// A reply that is not valid JSON leaves authResult null. Then nothing is saved, no
				// token is fetched, and the caller gets null.
				new NotificationInfo(context).setTitle("Error Authenticating").setText("Please check that your username and password are correct.\n\nMake sure to use the credentials from home.getvera.com if you're using UI7").setId("errorauth").notifyAutomaticType();
			}
			
			// Ignores a null result, so an earlier cached value is left unchanged.
			setAuthAResultPref(context, authResult);
		}
		
		// Runs for cached results too, so every call refreshes or reuses the token for the fixed
		// auth host.
		setTokenOnAuth(context, authResult);
		
		return authResult;
		
	}
	
	private static void setTokenOnAuth(Context context, AuthAResult authResult) throws IOException {
		if (authResult!=null){
			String token = getToken(context, "vera-us-oem-authd.mios.com", authResult);
			authResult.setToken(token);
		}
	}

	/**
	 * Returns the cached token for the host while it is under 180 seconds old. Otherwise it sends
	 * a GET with the identity and its signature as parameters and stores the response body with a
	 * new timestamp. With no cached token and a null authResult, it returns null without any
	 * request.
	 */
	public static String getToken(Context context, String host, AuthAResult authResult) throws IOException{	
		String token = getStoredToken(context, host);
		if (token==null && authResult!=null){	
			HttpRequest httpRequest = new HttpRequest();
			String tokenUrl = "https://" + host + "/info/session/token";
			HttpResult httpResult = httpRequest.sendGet(tokenUrl, null, new BasicNameValuePair("MMSAuth", authResult.getIdentity()), new BasicNameValuePair("MMSAuthSig", authResult.getIdentitySignature()));
			token = httpResult.getResult();
			setStoredToken(context, host, token);
		}
		return token;
	}
	
	public static String getTokenFromUrl(Context context, String url) throws IOException{
		AuthAResult authResult = getAuthResult(context);
		String host = getHostFromUrl(url);
		return getToken(context, host, authResult);
	}
	
	private static String getHostFromUrl(String url){
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		return fixHost(host);
	}
	
	/**
	 * String.replace swaps every occurrence, not only the prefix; for example, us-a becomes
	 * vera-us-oem-a.
	 */
	public static String fixHost(String url){
		if (url.startsWith("us-"))
			return url.replace("us-",  "vera-us-oem-");
		return url;
	}
	
	public static String fixUrl(String url){
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// Replaces the host text wherever it appears in the URL, not only in the host part.
		return url.replace(host,  fixHost(host));
	}
	
	public static String getToken(Context context, String host) throws IOException {
		AuthAResult authResult  = getAuthResult(context);
		return getToken(context, host, authResult);		
	}
	
	private static String getStoredToken(Context context, String host){
		// The host + validity key holds the time of the last store, and host + token holds the
		// value.
		return Preferences.hasPassedSeconds(context, host + "validity", 180, false, false)?null:Preferences.getScreenPreference(context, host + "token");
	}
	
	private static void setStoredToken(Context context, String host, String token){
		// The timestamp is written before the token; both keys share the host as a prefix.
		Preferences.setScreenPreferenceNow(context, host + "validity");
		Preferences.setScreenPreference(context, host + "token", token);
	}
	
	public static void resetStoredTokenForUrl(Context context, String url){
		String host = getHostFromUrl(url);
		// Stores a null token under a new timestamp for the fixed host derived from the URL.
		setStoredToken(context, host, null);
	}
	
	private static String getAuthAResultPref(Context context){
		return Preferences.getScreenPreference(context, "AuthAResult");
	}
	
	private static void setAuthAResultPref(Context context, AuthAResult authResult){
		if (authResult!=null)
			Preferences.setScreenPreference(context, "AuthAResult", UtilGson.getGson().toJson(authResult));
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
