package com.fenvolia.autovera.util;

/**
 * One device number for which this phone receives status updates.
 */
public class StatusUpdateStatus {
	private String id;

	public StatusUpdateStatus(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
