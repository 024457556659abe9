/*
 * Describes one device as Gson reads it from user data; it is also the element type of the Devices
 * list in InstalledPlugins2Entry. The class holds no logic: each field is bound from the JSON key
 * of the same name and exposed through a getter and setter. Several keys exist in two spellings,
 * such as device_type and DeviceType, impl_file and ImplFile, category_num and CategoryNum, and
 * invisible and Invisible. Each spelling has its own field, so a JSON object that carries only one
 * of them leaves the other null.
 */
package com.fenvolia.autovera.json.userdata;

import java.util.List;

public class DevicesEntry {

	private Integer time_created;
	private String model;
	private String device_type;
	/**
	 * States are kept in JSON array order; the list is null, not empty, when the key is absent.
	 */
	private List<StatesEntry> states;
	private String impl_file;
	private String mac;
	/**
	 * Separate from device_type: Gson fills each only from its own key, so a value sent as
	 * device_type is not visible through getDeviceType.
	 */
	private String DeviceType;
	private Integer plugin;
	private Integer onDashboard;
	private Integer id;
	/**
	 * Java allows this field beside the lowercase invisible because names are case-sensitive. Its
	 * accessors are named getInvisibleUpper and setInvisibleUpper so they do not clash with
	 * getInvisible, which reads the lowercase field.
	 */
	private Integer Invisible;
	private Integer id_parent;
	private String name;
	private String local_udn;
	/**
	 * An Integer, unlike CategoryNum, so a fractional number under this key makes Gson throw.
	 */
	private Integer category_num;
	private String ImplFile;
	private String udn;
	/**
	 * The field has the same name as its type. Where a type is expected the name still means the
	 * class, but in an expression inside this class ControlURLs means this field.
	 */
	private ControlURLs ControlURLs;
	private Integer subcategory_num;
	private Integer invisible;
	private Integer embedded;
	private String ip;
	private String device_file;
	/**
	 * Typed Object, so Gson stores whatever the key holds. With Gson's default settings a number
	 * arrives as a Double (3 becomes 3.0), a string as a String and an object as a map, so callers
	 * must check the runtime type before casting.
	 */
	private Object CategoryNum;
	private String altid;
	private String manufacturer;
	private String DeviceFileName;
	private Integer disabled;
	private Integer room;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getDevice_type() {
		return device_type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public Integer getTime_created() {
		return time_created;
	}

	public void setTime_created(Integer time_created) {
		this.time_created = time_created;
	}

	public List<StatesEntry> getStates() {
		return states;
	}

	public void setStates(List<StatesEntry> states) {
		this.states = states;
	}

	public String getImpl_file() {
		return impl_file;
	}

	public void setImpl_file(String impl_file) {
		this.impl_file = impl_file;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(String DeviceType) {
		this.DeviceType = DeviceType;
	}

	public Integer getPlugin() {
		return plugin;
	}

	public void setPlugin(Integer plugin) {
		this.plugin = plugin;
	}

	public Integer getOnDashboard() {
		return onDashboard;
	}

	public void setOnDashboard(Integer onDashboard) {
		this.onDashboard = onDashboard;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getInvisibleUpper() {
		return Invisible;
	}

	public void setInvisibleUpper(Integer Invisible) {
		this.Invisible = Invisible;
	}

	public Integer getId_parent() {
		return id_parent;
	}

	public void setId_parent(Integer id_parent) {
		this.id_parent = id_parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocal_udn() {
		return local_udn;
	}

	public void setLocal_udn(String local_udn) {
		this.local_udn = local_udn;
	}

	public Integer getCategory_num() {
		return category_num;
	}

	public void setCategory_num(Integer category_num) {
		this.category_num = category_num;
	}

	public String getImplFile() {
		return ImplFile;
	}

	public void setImplFile(String ImplFile) {
		this.ImplFile = ImplFile;
	}

	public String getUdn() {
		return udn;
	}

	public void setUdn(String udn) {
		this.udn = udn;
	}

	public ControlURLs getControlURLs() {
		return ControlURLs;
	}

	public void setControlURLs(ControlURLs ControlURLs) {
		this.ControlURLs = ControlURLs;
	}

	public Integer getSubcategory_num() {
		return subcategory_num;
	}

	public void setSubcategory_num(Integer subcategory_num) {
		this.subcategory_num = subcategory_num;
	}

	public Integer getInvisible() {
		return invisible;
	}

	public void setInvisible(Integer invisible) {
		this.invisible = invisible;
	}

	public Integer getEmbedded() {
		return embedded;
	}

	public void setEmbedded(Integer embedded) {
		this.embedded = embedded;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDevice_file() {
		return device_file;
	}

	public void setDevice_file(String device_file) {
		this.device_file = device_file;
	}

	public Object getCategoryNum() {
		return CategoryNum;
	}

	public void setCategoryNum(Object CategoryNum) {
		this.CategoryNum = CategoryNum;
	}

	public String getAltid() {
		return altid;
	}

	public void setAltid(String altid) {
		this.altid = altid;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getDeviceFileName() {
		return DeviceFileName;
	}

	public void setDeviceFileName(String DeviceFileName) {
		this.DeviceFileName = DeviceFileName;
	}

	public Integer getDisabled() {
		return disabled;
	}

	public void setDisabled(Integer disabled) {
		this.disabled = disabled;
	}

	public Integer getRoom() {
		return room;
	}

	public void setRoom(Integer room) {
		this.room = room;
	}

}
