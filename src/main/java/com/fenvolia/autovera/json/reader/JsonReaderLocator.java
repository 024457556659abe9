/*
 * Parses locator JSON into a Locator with the shared Gson; null or blank input gives null rather
 * than an object.
 */
package com.fenvolia.autovera.json.reader;

import com.fenvolia.autovera.json.locator.Locator;
import com.fenvolia.autovera.util.UtilAutoVera;

public class JsonReaderLocator extends JsonReaderBase<Locator> {

	@Override
	public Locator read(String locatorString) {
		return UtilAutoVera.getGson().fromJson(locatorString, Locator.class);
	}
}
