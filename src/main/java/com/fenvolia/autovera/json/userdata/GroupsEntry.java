/*
 * Gson target; actions are untyped Objects, so Gson builds maps and lists.
 */
package com.fenvolia.autovera.json.userdata;

import java.util.List;

public class GroupsEntry {

	private Integer delay;
	private List<Object> actions;
}
