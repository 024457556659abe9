/*
 * Describes one file in an installed plugin's Files array: source and destination names and paths,
 * a role, and two integer settings, Compress and Encrypt.
 */
package com.fenvolia.autovera.json.userdata;

public class FilesEntry {

	private String DestName;
	private String SourceName;
	private Integer Compress;
	private String Role;
	private Integer Encrypt;
	private String DestPath;
	/**
	 * Unlike DestPath, this is an Object, so it can hold null, a string or any other JSON shape
	 * that Gson maps to Object; check its type before casting.
	 */
	private Object SourcePath;

	public String getDestName() {
		return DestName;
	}

	public void setDestName(String DestName) {
		this.DestName = DestName;
	}

	public String getSourceName() {
		return SourceName;
	}

	public void setSourceName(String SourceName) {
		this.SourceName = SourceName;
	}

	public Integer getCompress() {
		return Compress;
	}

	public void setCompress(Integer Compress) {
		this.Compress = Compress;
	}

	public String getRole() {
		return Role;
	}

	public void setRole(String Role) {
		this.Role = Role;
	}

	public Integer getEncrypt() {
		return Encrypt;
	}

	public void setEncrypt(Integer Encrypt) {
		this.Encrypt = Encrypt;
	}

	public String getDestPath() {
		return DestPath;
	}

	public void setDestPath(String DestPath) {
		this.DestPath = DestPath;
	}

	public Object getSourcePath() {
		return SourcePath;
	}

	public void setSourcePath(Object SourcePath) {
		this.SourcePath = SourcePath;
	}

}
