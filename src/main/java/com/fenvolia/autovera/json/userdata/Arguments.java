/*
 * Holds a single argument, newTargetValue, which stays null when the JSON omits it.
 */
package com.fenvolia.autovera.json.userdata;

public class Arguments {

	private Integer newTargetValue;

	public Integer getNewTargetValue() {
		return newTargetValue;
	}

	public void setNewTargetValue(Integer newTargetValue) {
		this.newTargetValue = newTargetValue;
	}

}
