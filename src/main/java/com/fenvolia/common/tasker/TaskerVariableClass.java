/*
 * Describes one Tasker variable that a plugin exposes: its name, display labels, API range and,
 * for descriptor-built instances, the reflected getter that produces its value. The descriptor
 * constructor derives the name and label from a TaskerVariable descriptor and the plugin name. The
 * string constructors build name-and-label entries with no method, so every value accessor returns
 * null for them. Values are read by invoking the stored method on an item the caller supplies, and
 * reflection failures become null.
 */
package com.fenvolia.common.tasker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;

public class TaskerVariableClass {
	private Method method;
	private String name;
	private String originalName;
	private String label;
	private String htmlLabel;
	private boolean multiple;
	/**
	 * Copied from the descriptor; left at 0 for instances built by the string constructors.
	 */
	private int minApi;
	private int maxApi;

	public String getName() {
		// Multiple variables get "()" appended, so a stored "abitems" reads back as "abitems()";
		// the name field and originalName keep the bare form.
		return isMultiple() ? name + "()" : name;
	}

	public String getOriginalName() {
		return originalName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TaskerVariableClass(TaskerVariable taskerVariable, String pluginName, Method method) {
		this.method = method;
		this.minApi = taskerVariable.MinApi();
		this.maxApi = taskerVariable.MaxApi();
		setMultiple(taskerVariable.Multiple());
		// An empty Name falls back to the getter's name, so plugin "ab" with method getLevel gives
		// "ablevel"; otherwise the plugin name is prefixed to the given Name.
		this.name = taskerVariable.Name().equals("") ? getVarNameFromMethod(pluginName, method) : pluginName + taskerVariable.Name();
		// Captured here, so the first computed name stays readable after later setName calls.
		this.originalName = name;
		this.label = taskerVariable.Label() == null ? this.name : taskerVariable.Label();
		this.htmlLabel = taskerVariable.HtmlLabel();
	}

	/**
	 * Leaves method null, multiple false and both API bounds 0.
	 */
	public TaskerVariableClass(String variableName, String label, String htmlLabel) {
		this.name = variableName;
		this.label = label;
		this.htmlLabel = htmlLabel;

	}

	public TaskerVariableClass(String variableName, String label) {
		this(variableName, label, label);
	}

	public TaskerVariableClass(String variableName) {
		this(variableName, variableName, variableName);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getHtmlLabel() {
		return htmlLabel;
	}

	public void setHtmlLabel(String htmlLabel) {
		this.htmlLabel = htmlLabel;
	}

	private static String getVarNameFromMethod(String pluginName, Method method) {
		// Removes every "get" substring, not only a leading one, then lowercases the rest.
		return pluginName + method.getName().replace("get", "").toLowerCase();
	}

	public String toString() {
		// Three lines: the name behind a "%" sign, then the label, then the HTML label, for
		// example "%ablevel()" for a multiple variable.
		return "%" + getName() + "\n" + getLabel() + "\n" + getHtmlLabel();
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public String getValue(Object item) {
		// Only String and String[] results are converted, a String[] into the Arrays.toString form
		// such as "[a, b]"; any other type, a null result or a reflection exception gives null.
		if (method != null) {
			Object result;
			try {
				result = method.invoke(item);
				if (result != null) {
					if (String.class.isAssignableFrom(result.getClass())) {
						return result.toString();
					} else if (String[].class.isAssignableFrom(result.getClass())) {
						return Arrays.toString((String[]) result);
					}
				}
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
		}
		return null;
	}

	public String[] getValueArray(Object item) {
		if (method != null) {
			Object result;
			try {
				result = method.invoke(item);
				// Intended for getters that return String[] or null; reflection exceptions fall
				// through to null.
				return (String[]) result;
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
		}
		return null;
	}

	public boolean isCalendar() {
		// Checks the declared return type rather than a runtime value, so callers can test it
		// before calling getValueCalendar.
		return method != null ? Calendar.class.isAssignableFrom(method.getReturnType()) : false;
	}

	public Calendar getValueCalendar(Object item) {
		if (method != null) {
			Object result;
			try {
				result = method.invoke(item);
				// Intended for getters whose isCalendar check is true.
				return (Calendar) result;
			} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
			}
		}
		return null;
	}

	public boolean isMultiple() {
		return multiple;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public TaskerVariableClass setMultiple(boolean multiple) {
		this.multiple = multiple;
		return this;
	}

	public int getMinApi() {
		return minApi;
	}

	public void setMinApi(int minApi) {
		this.minApi = minApi;
	}

	public int getMaxApi() {
		return maxApi;
	}

	public void setMaxApi(int maxApi) {
		this.maxApi = maxApi;
	}

}
