/*
 * Per-instance state for a plugin, identified by the plugin instance ID copied from the intent at
 * construction. isConditionSatisfied runs the subclass check and stores the outcome, so callers
 * can compare a new result with the previous one. Equality and hashing use only the instance ID.
 */
package com.fenvolia.common.tasker;

public abstract class IntentState<TIntent extends IntentTaskerPlugin, TUpdate> {
	private String pluginInstanceId;
	private boolean lastConditionSatisfied = false;

	public String getPluginInstanceId() {
		return pluginInstanceId;
	}

	public void setPluginInstanceId(String pluginInstanceId) {
		this.pluginInstanceId = pluginInstanceId;
	}

	public IntentState(TIntent taskerIntent) {
		this.setPluginInstanceId(taskerIntent.getPluginInstanceID());
	}

	protected abstract boolean isConditionSatisfiedSpecific(TUpdate update);

	public boolean isConditionSatisfied(TUpdate update) {
		// The result is recorded after evaluation, so isLastConditionSatisfied always returns the
		// outcome of the most recent call.
		boolean result = isConditionSatisfiedSpecific(update);
		setLastConditionSatisfied(result);
		return result;
	}
	

	@Override
	public boolean equals(Object o) {
		// Two states are equal when their instance IDs are equal, whatever their type arguments.
		// This matches hashCode, which hashes the same ID.
		return ((IntentState<?, ?>) o).getPluginInstanceId()
				.equals(this.getPluginInstanceId());
	}

	@Override
	public int hashCode() {
		return this.getPluginInstanceId().hashCode();
	}

	public abstract void update(TIntent taskerIntent);

	public boolean isLastConditionSatisfied() {
		return lastConditionSatisfied;
	}

	public void setLastConditionSatisfied(boolean lastConditionSatisfied) {
		this.lastConditionSatisfied = lastConditionSatisfied;
	}
}
