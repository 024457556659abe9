/*
 * Pairs two entries keyed cmd_1 and cmd_2, both of type Cmd_1, each bound by Gson from its own
 * key.
 */
package com.fenvolia.autovera.json.userdata;

public class Group_1 {

	private Cmd_1 cmd_2;
	private Cmd_1 cmd_1;

	public Cmd_1 getCmd_2() {
		return cmd_2;
	}

	public void setCmd_2(Cmd_1 cmd_2) {
		this.cmd_2 = cmd_2;
	}

	public Cmd_1 getCmd_1() {
		return cmd_1;
	}

	public void setCmd_1(Cmd_1 cmd_1) {
		this.cmd_1 = cmd_1;
	}

}
