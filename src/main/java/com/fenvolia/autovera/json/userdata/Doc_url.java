/*
 * Holds the documentation link fields of a setup device entry: four integers and one page string,
 * each null when its key is absent.
 */
package com.fenvolia.autovera.json.userdata;

public class Doc_url {

	private Integer doc_manual;
	private Integer doc_platform;
	private Integer doc_version;
	/**
	 * The only text field; the other four are Integers, so Gson rejects non-integer numbers for
	 * them.
	 */
	private String doc_page;
	private Integer doc_language;

	public Integer getDoc_manual() {
		return doc_manual;
	}

	public void setDoc_manual(Integer doc_manual) {
		this.doc_manual = doc_manual;
	}

	public Integer getDoc_platform() {
		return doc_platform;
	}

	public void setDoc_platform(Integer doc_platform) {
		this.doc_platform = doc_platform;
	}

	public Integer getDoc_version() {
		return doc_version;
	}

	public void setDoc_version(Integer doc_version) {
		this.doc_version = doc_version;
	}

	public String getDoc_page() {
		return doc_page;
	}

	public void setDoc_page(String doc_page) {
		this.doc_page = doc_page;
	}

	public Integer getDoc_language() {
		return doc_language;
	}

	public void setDoc_language(Integer doc_language) {
		this.doc_language = doc_language;
	}


}
