package com.fenvolia.autovera.category;

import android.content.Context;

/**
 * Common part of categories, services, actions, arguments and variables. The id is the system
 * name (category number, service URN, action, argument or variable name). No Context is kept,
 * because categories are stored as Gson JSON.
 */
public abstract class CategoryBase {
	private String id;
	private String name;
	private String description;

	public CategoryBase(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public CategoryBase(Context context, int id, String name, String description) {
		this(context.getString(id), name, description);
	}

	public String getId() {
		return id;
	}

	public String getSystemName() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
