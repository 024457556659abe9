/*
 * A device category with a visibility type and the services it supports. Service ids given as
 * string resources are turned into Service objects by name through Services during construction.
 */
package com.fenvolia.autovera.category;

import android.content.Context;

public class Category extends CategoryBase {

	public enum CategoryType {
		Hidden, Normal
	}
	/**
	 * Defaults to Normal unless the type-taking constructor or the setter changes it.
	 */
	private CategoryType categoryType = CategoryType.Normal;
	public Category(Context context, String id, String name,
			Integer... supportedServices) {
		super(id, name, "");
		// Each resource id is read as a string and looked up in Services, so the supported
		// services keep the argument order.
		for (Integer serviceId : supportedServices) {
			String serviceName = context.getString(serviceId);
			this.supportedServices.add(Services.getService(context, serviceName));
		}
	}
	public Category(Context context, String id, String name, CategoryType categoryType, Integer... supportedServices) {
		this(context, id, name, supportedServices);
		this.categoryType = categoryType;
	}
	
	public boolean isHidden() {
		return categoryType == CategoryType.Hidden;
	}
	/**
	 * Field initializers run before any constructor body, so this list exists by the time the
	 * constructor loop adds to it, even though it is declared below.
	 */
	private Services supportedServices = new Services();
	public Services getSupportedServices() {
		return supportedServices;
	}
	public void setSupportedServices(Services supportedServices) {
		this.supportedServices = supportedServices;
	}
	public CategoryType getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(CategoryType categoryType) {
		this.categoryType = categoryType;
	}

}
