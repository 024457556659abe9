/*
 * Tasker variable holder for a set of devices, adding a category array to the name, number and
 * room arrays of DeviceVarsBase.
 */
package com.fenvolia.autovera.device;

import com.fenvolia.common.tasker.TaskerVariable;

import java.util.ArrayList;

public class DeviceVars extends DeviceVarsBase {
	private String[] categories;
	private String[] mainStatus;

	public DeviceVars() {
	}

	public DeviceVars(String[] names, String[] number, String[] rooms,
			String[] roomnames, String[] categories) {
		super(names, number, rooms, roomnames);
		this.categories = categories;
	}
	
	/**
	 * Copies each list into a new array of its own size; a null list throws NullPointerException.
	 * No constructor sets mainStatus, only its setter.
	 */
	public DeviceVars(ArrayList<String> names, ArrayList<String> number, ArrayList<String> rooms,
			ArrayList<String> roomnames, ArrayList<String> categories) {
		this(names.toArray(new String[names.size()]), number.toArray(new String[number.size()]), rooms.toArray(new String[rooms.size()]), roomnames.toArray(new String[roomnames.size()]), categories.toArray(new String[categories.size()]));
	}

	@TaskerVariable(Label = "Category Array", Multiple = true)
	public String[] getCategories() {
		return categories;
	}

	public void setCategories(String[] categories) {
		this.categories = categories;
	}	
	public String[] getMainStatus() {
		return mainStatus;
	}

	public void setMainStatus(String[] mainStatus) {
		this.mainStatus = mainStatus;
	}

}
