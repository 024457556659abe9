/*
 * Data object that Gson fills when JsonReader.readLuSdata or JsonReaderLuSdata.read parses a
 * status document; it has no logic, only fields with getters and setters. Scalar fields use
 * wrapper types, so a key absent from the JSON leaves its field null rather than zero, and callers
 * must null-check before unboxing. Gson binds each field to the JSON key of the same name unless
 * the shared Gson is set up with a naming policy, so renaming a field changes which key it reads.
 */
package com.fenvolia.autovera.json.lusdata;

import java.util.List;

public class LuSdata {

	private Integer zwave_heal;
	private Integer ir;
	private Integer loadtime;
	private String model;
	private Integer state;
	private Integer dataversion;
	private String version;
	/**
	 * Kept as a String, so Gson binds a quoted or unquoted JSON value as text and no number
	 * parsing happens here.
	 */
	private String temperature;
	/**
	 * A Long, so a serial above 2147483647 still binds; an Integer field would make Gson throw on
	 * such a value.
	 */
	private Long serial_number;
	private String irtx;
	/**
	 * SectionsEntry and the other list element types here are not imported, so they resolve to
	 * classes in this lusdata package, not to the userdata classes of the same names such as
	 * ScenesEntry and DevicesEntry.
	 */
	private List<SectionsEntry> sections;
	private String fwd2;
	private Integer full;
	private String fwd1;
	private List<ScenesEntry> scenes;
	private List<CategoriesEntry> categories;
	private String comment;
	/**
	 * The getter returns the list Gson built, not a copy, so changes made through it alter this
	 * object.
	 */
	private List<DevicesEntry> devices;
	private List<RoomsEntry> rooms;

	public Integer getZwave_heal() {
		return zwave_heal;
	}

	public void setZwave_heal(Integer zwave_heal) {
		this.zwave_heal = zwave_heal;
	}

	public Integer getIr() {
		return ir;
	}

	public void setIr(Integer ir) {
		this.ir = ir;
	}

	public Integer getLoadtime() {
		return loadtime;
	}

	public void setLoadtime(Integer loadtime) {
		this.loadtime = loadtime;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getDataversion() {
		return dataversion;
	}

	public void setDataversion(Integer dataversion) {
		this.dataversion = dataversion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public Long getSerial_number() {
		return serial_number;
	}

	public void setSerial_number(Long serial_number) {
		this.serial_number = serial_number;
	}

	public String getIrtx() {
		return irtx;
	}

	public void setIrtx(String irtx) {
		this.irtx = irtx;
	}

	public List<SectionsEntry> getSections() {
		return sections;
	}

	public void setSections(List<SectionsEntry> sections) {
		this.sections = sections;
	}

	public String getFwd2() {
		return fwd2;
	}

	public void setFwd2(String fwd2) {
		this.fwd2 = fwd2;
	}

	public Integer getFull() {
		return full;
	}

	public void setFull(Integer full) {
		this.full = full;
	}

	public String getFwd1() {
		return fwd1;
	}

	public void setFwd1(String fwd1) {
		this.fwd1 = fwd1;
	}

	public List<ScenesEntry> getScenes() {
		return scenes;
	}

	public void setScenes(List<ScenesEntry> scenes) {
		this.scenes = scenes;
	}

	public List<CategoriesEntry> getCategories() {
		return categories;
	}

	public void setCategories(List<CategoriesEntry> categories) {
		this.categories = categories;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<DevicesEntry> getDevices() {
		return devices;
	}

	public void setDevices(List<DevicesEntry> devices) {
		this.devices = devices;
	}

	public List<RoomsEntry> getRooms() {
		return rooms;
	}

	public void setRooms(List<RoomsEntry> rooms) {
		this.rooms = rooms;
	}

}
