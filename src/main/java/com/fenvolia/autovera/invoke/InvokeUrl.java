/*
 * Parses a query-style string into a service id, an action and a list of parameter names, and
 * converts itself to and from JSON through the shared Gson. For example,
 * "serviceId=S&action=A&Level=" yields service "S", action "A" and the single parameter "Level". A
 * string that does not match leaves every field null.
 */
package com.fenvolia.autovera.invoke;

import android.content.Context;

import com.fenvolia.autovera.util.UtilAutoVera;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InvokeUrl {
	
	private String service;
	private String action;
	private String[] parameters;
	
	public String getService() {
		return service;
	}
	
	public InvokeUrl setService(String service) {
		this.service = service;
		return this;
	}
	
	public String getAction() {
		return action;
	}
	
	public InvokeUrl setAction(String action) {
		this.action = action;
		return this;
	}
	
	public String[] getParameters() {
		// Callers never get null here; missing parameters come back as an empty array.
		return parameters!=null?parameters:new String[0];
	}
	
	public InvokeUrl setParameters(String[] paramaters) {
		this.parameters = paramaters;
		return this;
	}
	
	/**
	 * find searches anywhere in the string, so text before "serviceId=" is ignored, and neither
	 * the service nor the action can contain "&".
	 */
	private static final Pattern patternUrl = Pattern.compile("serviceId=([^&]+)&action=([^&]+)(&.+)?");
	public InvokeUrl(String url){
		Matcher m = patternUrl.matcher(url);
		if(m.find()){
			this.setService(m.group(1));
			this.setAction(m.group(2));
			String parametersString = m.group(3);
			// Group 3 is null when nothing follows the action.
			if(parametersString!=null && !parametersString.equals("")){
				StringTokenizer st = new StringTokenizer(parametersString, "&");
				ArrayList<String> parametersTemp = new ArrayList<String>();
				while(st.hasMoreElements()){
					// Each "&"-separated token has every "=" removed, so "Level=" becomes "Level".
					parametersTemp.add(st.nextToken().replace("=", ""));
				}
				this.setParameters(parametersTemp.toArray(new String[parametersTemp.size()]));
			}			
		}
	}
	
	public static InvokeUrl fromJsonString(String json) {
		return UtilAutoVera.getGson().fromJson(json, InvokeUrl.class);
	}	
	
	public String toJsonString(Context context) {
		return UtilAutoVera.getGson().toJson(this);	
	}

}
