/*
 * Wraps a single group_1 object so Gson can bind it by its key.
 */
package com.fenvolia.autovera.json.userdata;

public class SceneList {

	private Group_1 group_1;

	public Group_1 getGroup_1() {
		return group_1;
	}

	public void setGroup_1(Group_1 group_1) {
		this.group_1 = group_1;
	}

}
