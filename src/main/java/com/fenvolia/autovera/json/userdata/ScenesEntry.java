/*
 * Describes one scene as Gson reads it: its id, name and room, plus lists of timers, triggers and
 * groups whose element types come from this package.
 */
package com.fenvolia.autovera.json.userdata;

import java.util.List;

public class ScenesEntry {

	private Integer id;
	/**
	 * Each list is null, not empty, when its key is missing, so iterate only after a null check.
	 */
	private List<TimersEntry> timers;
	private String name;
	private Integer notification_only;
	private List<TriggersEntry> triggers;
	private List<GroupsEntry> groups;
	private Integer onDashboard;
	/**
	 * This is the only capitalised field in the class, so it binds to the key Timestamp and not
	 * timestamp; getTimestamp hides the difference from callers.
	 */
	private Integer Timestamp;
	/**
	 * Holds a room number, not a room object; matching it to a room is left to callers.
	 */
	private Integer room;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<TimersEntry> getTimers() {
		return timers;
	}

	public void setTimers(List<TimersEntry> timers) {
		this.timers = timers;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getNotification_only() {
		return notification_only;
	}

	public void setNotification_only(Integer notification_only) {
		this.notification_only = notification_only;
	}

	public List<TriggersEntry> getTriggers() {
		return triggers;
	}

	public void setTriggers(List<TriggersEntry> triggers) {
		this.triggers = triggers;
	}

	public List<GroupsEntry> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupsEntry> groups) {
		this.groups = groups;
	}

	public Integer getOnDashboard() {
		return onDashboard;
	}

	public void setOnDashboard(Integer onDashboard) {
		this.onDashboard = onDashboard;
	}

	public Integer getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(Integer Timestamp) {
		this.Timestamp = Timestamp;
	}

	public Integer getRoom() {
		return room;
	}

	public void setRoom(Integer room) {
		this.room = room;
	}


}
