/*
 * One overview tab entry: a visibility value, a Label, and two strings for a content function and
 * a menu trigger, each bound by Gson from its own key.
 */
package com.fenvolia.autovera.json.userdata;

public class Overview_tabsEntry {

	private Integer visible;
	private String content_function;
	/**
	 * The field shares its name with the Label type; in expressions inside this class the name
	 * means this field.
	 */
	private Label Label;
	private String menu_trigger;

	public Integer getVisible() {
		return visible;
	}

	public void setVisible(Integer visible) {
		this.visible = visible;
	}

	public String getContent_function() {
		return content_function;
	}

	public void setContent_function(String content_function) {
		this.content_function = content_function;
	}

	public Label getLabel() {
		return Label;
	}

	public void setLabel(Label Label) {
		this.Label = Label;
	}

	public String getMenu_trigger() {
		return menu_trigger;
	}

	public void setMenu_trigger(String menu_trigger) {
		this.menu_trigger = menu_trigger;
	}

}
