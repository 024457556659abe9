/*
 * Extends the achievements cloud save state with one extra string, a Vera id, held through a plain
 * getter and setter.
 */
package com.fenvolia.autovera.util;

import android.content.Context;

import com.fenvolia.achievements.CloudSaveState;

public class CloudSaveSateAutoVera extends CloudSaveState {

	public CloudSaveSateAutoVera(Context context) {
		super(context);
	}
	
	public String getVeraId() {
		return veraId;
	}

	public void setVeraId(String veraId) {
		this.veraId = veraId;
	}

	private String veraId;

}
