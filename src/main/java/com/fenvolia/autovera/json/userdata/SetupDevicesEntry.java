/*
 * Describes a device type's setup entry: its name, Label, DeviceType, icon, permission and tab
 * list, plus documentation and help links held in Doc_url and Help_url.
 */
package com.fenvolia.autovera.json.userdata;

import java.util.List;
import java.util.Map;

public class SetupDevicesEntry {
	private Doc_url doc_url;
	/**
	 * A map, so any set of keys binds. Gson keeps the JSON key order, and under its default
	 * settings nested objects become maps and numbers become Double values.
	 */
	private Map<String, Object> DisplayStatus;
	private String name;
	private Label Label;
	private Help_url help_url;
	private String DeviceType;
	private String Permission;
	/**
	 * Tab entries are kept in JSON order; the list is null if the key is missing.
	 */
	private List<TabsEntry> Tabs;
	/**
	 * An Integer, so only whole numbers bind here; a fractional value makes Gson throw.
	 */
	private Integer Toolbox;
	private String Icon;

	public List<TabsEntry> getTabs() {
		return Tabs;
	}

	public void setTabs(List<TabsEntry> Tabs) {
		this.Tabs = Tabs;
	}

	public String getPermission() {
		return Permission;
	}

	public void setPermission(String Permission) {
		this.Permission = Permission;
	}

	public Doc_url getDoc_url() {
		return doc_url;
	}

	public void setDoc_url(Doc_url doc_url) {
		this.doc_url = doc_url;
	}

	public Map<String, Object> getDisplayStatus() {
		return DisplayStatus;
	}

	public void setDisplayStatus(Map<String, Object> DisplayStatus) {
		this.DisplayStatus = DisplayStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Label getLabel() {
		return Label;
	}

	public void setLabel(Label Label) {
		this.Label = Label;
	}

	public Help_url getHelp_url() {
		return help_url;
	}

	public void setHelp_url(Help_url help_url) {
		this.help_url = help_url;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(String DeviceType) {
		this.DeviceType = DeviceType;
	}

	public Integer getToolbox() {
		return Toolbox;
	}

	public void setToolbox(Integer Toolbox) {
		this.Toolbox = Toolbox;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String Icon) {
		this.Icon = Icon;
	}

}
