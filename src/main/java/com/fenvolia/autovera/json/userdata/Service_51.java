/*
 * Holds one service's name, type and two URLs as strings. Gson matches EventURL and ControlURL by
 * their capitalised names and matches service and serviceType in lower case, so renaming a field
 * changes the key it reads.
 */
package com.fenvolia.autovera.json.userdata;

public class Service_51 {

	private String service;
	private String EventURL;
	private String ControlURL;
	private String serviceType;

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getEventURL() {
		return EventURL;
	}

	public void setEventURL(String EventURL) {
		this.EventURL = EventURL;
	}

	public String getControlURL() {
		return ControlURL;
	}

	public void setControlURL(String ControlURL) {
		this.ControlURL = ControlURL;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

}
