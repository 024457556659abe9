/*
 * Plain holder of string arrays for device names, numbers, room numbers and room names; each
 * getter is marked as a multi-value Tasker variable with its label.
 */
package com.fenvolia.autovera.device;

import com.fenvolia.common.tasker.TaskerVariable;

import java.util.ArrayList;

public class DeviceVarsBase {
	private String[] names;
	private String[] number;
	private String[] rooms;
	private String[] roomnames;

	public DeviceVarsBase() {
	}

	/**
	 * The arrays are stored as given, not copied, so later changes to them show through the
	 * getters.
	 */
	public DeviceVarsBase(String[] names, String[] number, String[] rooms,
			String[] roomnames) {
		this.names = names;
		this.number = number;
		this.rooms = rooms;
		this.roomnames = roomnames;
	}

	/**
	 * Each list becomes an array sized to that list; a null list throws NullPointerException
	 * before any field is set.
	 */
	public DeviceVarsBase(ArrayList<String> names, ArrayList<String> number, ArrayList<String> rooms,
			ArrayList<String> roomnames) {
		this(names.toArray(new String[names.size()]), number.toArray(new String[number.size()]), rooms.toArray(new String[rooms.size()]), roomnames.toArray(new String[roomnames.size()]));
	}

	@TaskerVariable(Label = "Name Array", Multiple = true)
	public String[] getNames() {
		return names;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	@TaskerVariable(Label = "Device Number Array", Multiple = true)
	public String[] getNumber() {
		return number;
	}

	public void setNumber(String[] number) {
		this.number = number;
	}

	@TaskerVariable(Label = "Room Number Array", Multiple = true)
	public String[] getRooms() {
		return rooms;
	}

	public void setRooms(String[] rooms) {
		this.rooms = rooms;
	}

	@TaskerVariable(Label = "Room Name Array", Multiple = true)
	public String[] getRoomnames() {
		return roomnames;
	}

	public void setRoomnames(String[] roomnames) {
		this.roomnames = roomnames;
	}
}
