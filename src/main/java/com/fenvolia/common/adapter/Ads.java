/*
 * Parses a JSON object holding a header string and an ads array into a list of Ad entries, with
 * the header kept alongside the list.
 */
package com.fenvolia.common.adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ads extends ArrayList<Ad>
{
	private static final long serialVersionUID = 6476065849420620924L;
	private String header;
	/**
	 * Reads the header first, then each element of the ads array. A missing key or wrong type ends
	 * parsing silently, so the result keeps only the entries added before the failure and may be
	 * empty.
	 */
	public static Ads fromJson(String json)
	{
		Ads ads = new Ads();
		
		try {
			JSONObject jsonBase = new JSONObject(json);
			ads.setHeader(jsonBase.getString("header"));
			JSONArray jsonArray = jsonBase.getJSONArray("ads");
			for (int i=0;i<jsonArray.length();i++){
			    JSONObject jsonAd = jsonArray.getJSONObject(i);
			    Ad ad = new Ad();
			    ad.setDesc(jsonAd.getString("desc"));
			    ad.setName(jsonAd.getString("name"));
			    ad.setPackageName(jsonAd.getString("package"));
			    ad.setIcon(jsonAd.getString("icon"));
			    ads.add(ad);
			}
		} catch (JSONException e) {
		}

		
		
		return ads;		
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	

}
