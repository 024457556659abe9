/*
 * Ties a getter to one Vera so that URL building and request headers both come from it.
 */
package com.fenvolia.autovera.info;

import android.content.Context;

import com.fenvolia.autovera.vera.Vera;

import java.io.IOException;

import org.apache.http.NameValuePair;

public abstract class GetterVeraBase<TInfo> extends GetterBase<TInfo>{
	private Vera vera;
	public GetterVeraBase(Vera vera, Context context) {
		super(context);
		setVera(vera);
	}
	
	public Vera getVera() {
		return vera;
	}
	public void setVera(Vera vera) {
		this.vera = vera;
	}
	
	@Override
	public NameValuePair[] getHeaders(String url) throws IOException {
		return getVera().getHeaders(url);
	}
}
