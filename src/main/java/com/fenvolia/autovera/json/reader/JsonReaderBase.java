/*
 * Contract for a reader that parses a JSON string into one typed object.
 */
package com.fenvolia.autovera.json.reader;

public abstract class JsonReaderBase<TInfo> {
	public abstract TInfo read(String jsonString);
}
