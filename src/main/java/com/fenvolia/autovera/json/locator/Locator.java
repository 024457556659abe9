/*
 * Holds a parsed locator document: Gson fills the single units list from the JSON, and the getter
 * returns that same list.
 */
package com.fenvolia.autovera.json.locator;

import java.util.List;

public class Locator {

	private List<UnitsEntry> units;

	public List<UnitsEntry> getUnits() {
		return units;
	}

	public void setUnits(List<UnitsEntry> units) {
		this.units = units;
	}


}
