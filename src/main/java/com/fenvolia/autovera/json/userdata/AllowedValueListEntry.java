/*
 * One entry of an allowed-value list as Gson reads it: two integer values keyed Off and On, plus a
 * Label for display.
 */
package com.fenvolia.autovera.json.userdata;

public class AllowedValueListEntry {

	private Integer Off;
	private Integer On;
	/**
	 * The field is capitalised, so it binds only to the key HumanFriendlyText.
	 */
	private Label HumanFriendlyText;

	public Integer getOff() {
		return Off;
	}

	public void setOff(Integer Off) {
		this.Off = Off;
	}

	public Integer getOn() {
		return On;
	}

	public void setOn(Integer On) {
		this.On = On;
	}

	public Label getHumanFriendlyText() {
		return HumanFriendlyText;
	}

	public void setHumanFriendlyText(Label HumanFriendlyText) {
		this.HumanFriendlyText = HumanFriendlyText;
	}

}
