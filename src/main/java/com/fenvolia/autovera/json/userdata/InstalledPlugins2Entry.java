/*
 * Describes one installed plugin as Gson reads it from user data: metadata such as Title, the
 * version numbers and Icon, plus Devices, Files and Lua lists whose element types come from this
 * package. Nothing is computed here; every getter returns the stored field, and keys that are
 * absent leave their fields null.
 */
package com.fenvolia.autovera.json.userdata;

import java.util.List;

public class InstalledPlugins2Entry {

	/**
	 * Uses the same DevicesEntry class as other device lists, so a device listed under a plugin
	 * has the same fields and the same double spellings.
	 */
	private List<DevicesEntry> Devices;
	private Integer Hidden;
	private String Title;
	/**
	 * An Integer, so a value outside the int range makes parsing throw instead of wrapping around.
	 */
	private Integer timestamp;
	private Integer id;
	/**
	 * MinimumVersion, DevStatus and SupportedPlatforms are typed Object and accept any JSON shape.
	 * Under Gson's default settings, numbers come back as Double and objects as maps.
	 */
	private Object MinimumVersion;
	private Integer AllowMultiple;
	private List<FilesEntry> Files;
	private Integer VersionMinor;
	private Integer VersionMajor;
	private String Instructions;
	/**
	 * Version, VersionMajor and VersionMinor are stored independently; nothing here combines them
	 * or checks them against each other.
	 */
	private Integer Version;
	private Integer AutoUpdate;
	private String Icon;
	private Object DevStatus;
	private Integer Approved;
	private Object SupportedPlatforms;
	private List<LuaEntry> Lua;

	public List<LuaEntry> getLua() {
		return Lua;
	}

	public void setLua(List<LuaEntry> Lua) {
		this.Lua = Lua;
	}

	public Object getSupportedPlatforms() {
		return SupportedPlatforms;
	}

	public void setSupportedPlatforms(Object SupportedPlatforms) {
		this.SupportedPlatforms = SupportedPlatforms;
	}

	public Integer getApproved() {
		return Approved;
	}

	public void setApproved(Integer Approved) {
		this.Approved = Approved;
	}

	public List<DevicesEntry> getDevices() {
		return Devices;
	}

	public void setDevices(List<DevicesEntry> Devices) {
		this.Devices = Devices;
	}

	public Integer getHidden() {
		return Hidden;
	}

	public void setHidden(Integer Hidden) {
		this.Hidden = Hidden;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public Integer getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Integer timestamp) {
		this.timestamp = timestamp;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Object getMinimumVersion() {
		return MinimumVersion;
	}

	public void setMinimumVersion(Object MinimumVersion) {
		this.MinimumVersion = MinimumVersion;
	}

	public Integer getAllowMultiple() {
		return AllowMultiple;
	}

	public void setAllowMultiple(Integer AllowMultiple) {
		this.AllowMultiple = AllowMultiple;
	}

	public List<FilesEntry> getFiles() {
		return Files;
	}

	public void setFiles(List<FilesEntry> Files) {
		this.Files = Files;
	}

	public Integer getVersionMinor() {
		return VersionMinor;
	}

	public void setVersionMinor(Integer VersionMinor) {
		this.VersionMinor = VersionMinor;
	}

	public Integer getVersionMajor() {
		return VersionMajor;
	}

	public void setVersionMajor(Integer VersionMajor) {
		this.VersionMajor = VersionMajor;
	}

	public String getInstructions() {
		return Instructions;
	}

	public void setInstructions(String Instructions) {
		this.Instructions = Instructions;
	}

	public Integer getVersion() {
		return Version;
	}

	public void setVersion(Integer Version) {
		this.Version = Version;
	}

	public Integer getAutoUpdate() {
		return AutoUpdate;
	}

	public void setAutoUpdate(Integer AutoUpdate) {
		this.AutoUpdate = AutoUpdate;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String Icon) {
		this.Icon = Icon;
	}

	public Object getDevStatus() {
		return DevStatus;
	}

	public void setDevStatus(Object DevStatus) {
		this.DevStatus = DevStatus;
	}


}
