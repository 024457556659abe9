/*
 * A list of plugin states with lookup by plugin instance ID. The string overload scans linearly
 * and returns the first match or null. The intent overload uses the intent's own instance ID.
 */
package com.fenvolia.common.tasker;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class IntentStates<TIntent extends IntentTaskerPlugin, TUpdate, TState extends IntentState<TIntent, TUpdate>>
		extends ArrayList<TState> {

	private static final long serialVersionUID = -827294306772563746L;

	public TState get(String pluginInstanceId) {
		Iterator<TState> iterator = this.iterator();
		TState state;
		while (iterator.hasNext()) {
			state = iterator.next();
			// pluginInstanceId must be non-null, since equals is called on it.
			if (pluginInstanceId.equals(state.getPluginInstanceId()))
				return state;
		}
		return null;
	}

	public TState get(TIntent taskerPlugin) {
		return get(taskerPlugin.getPluginInstanceID());
	}
}
