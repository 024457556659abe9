/*
 * Wraps the nested service_51 object so Gson can bind it by its key.
 */
package com.fenvolia.autovera.json.userdata;

public class ControlURLs {

	private Service_51 service_51;

	public Service_51 getService_51() {
		return service_51;
	}

	public void setService_51(Service_51 service_51) {
		this.service_51 = service_51;
	}

}
