/*
 * An event condition that is satisfied when the last received command message matches the
 * configured filter. isConditionSatisfied and fillLocalVarsAndValues both load LastReceivedCommand
 * from the context and pass its message to Util.isMessageMatch. They also pass the filter text and
 * the exact, case-insensitive and regex flags; the second call additionally passes the map to
 * fill. The filter settings are stored under keys registered in addKeysToList.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.R;

import java.util.HashMap;

public class IntentCommand extends IntentTaskerConditionPlugin {

	public IntentCommand(Context context) {
		super(context);
	}

	public IntentCommand(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * Both event flags return true, so this plugin behaves as an event rather than a state
	 * condition.
	 */
	@Override
	protected boolean isEvent() {
		return true;
	}

	@Override
	protected boolean isTaskerEvent() {
		return true;
	}

	@Override
	protected String getVarNamePrefix() {
		return getString(R.string.config_Var_Prefix);
	}

	@Override
	public boolean isConditionSatisfied() {
		boolean messageMatch = false;
		LastReceivedCommand lastcommand = getLastReceivedUpdate();
		// If the command, its update or its message is missing, messageMatch stays false and the
		// condition is not met.
		if (lastcommand!=null && lastcommand.getUpdate()!=null && lastcommand.getUpdate().getMessage()!=null){
			String lastCommandString = lastcommand.getUpdate().getMessage();
			messageMatch = com.fenvolia.common.Util.isMessageMatch(context, lastCommandString, getCommand(), "5!#!NIDA", getCommandExact(), getCommandCaseInsensitive(), getCommandRegex());
		}
		return messageMatch;
	}

	@Override
	protected Class<?> getConfigActivity() {
		return ActivityConfigCommand.class;
	}
	
	@Override
	protected void appendToStringBlurb(StringBuilder blurb) {
		// The parent's summary comes first, and the filter settings are appended after it.
		super.appendToStringBlurb(blurb);
		appendIfNotNull(blurb, "Command Filter", getCommand());
		appendIfNotNull(blurb, "Case Insensitive", getCommandCaseInsensitive());
		appendIfNotNull(blurb, "Exact", getCommandExact());
		appendIfNotNull(blurb, "Regex", getCommandRegex());
	}
	
	@Override
	protected void addKeysToList() {
		super.addKeysToList();
		addStringKey(R.string.config_Command);
		addBooleanKey(R.string.config_CommandCaseInsensitive);
		addBooleanKey(R.string.config_CommandExact);
		addBooleanKey(R.string.config_CommandRegex);
	}
	
	public String getCommand() {
		String value = this.getTaskerValue(R.string.config_Command);
		return value;
	}
	
	public void setCommand(String value) {
		this.setTaskerValue(R.string.config_Command, value);
	}
	
	@Override
	protected LastReceivedCommand getLastReceivedUpdate() {
		return LastReceivedCommand.getLastReceivedCommand(context);
	}

	public Boolean getCommandCaseInsensitive() {
		// All three match flags default to false when unset.
		Boolean value = this.getTaskerValue(R.string.config_CommandCaseInsensitive,false);
		return value;
	}
	
	public void setCommandCaseInsensitive(Boolean value) {
		this.setTaskerValue(R.string.config_CommandCaseInsensitive, value);
	}
	
	public Boolean getCommandExact() {
		Boolean value = this.getTaskerValue(R.string.config_CommandExact,false);
		return value;
	}
	
	public void setCommandExact(Boolean value) {
		this.setTaskerValue(R.string.config_CommandExact, value);
	}
	
	public Boolean getCommandRegex() {
		Boolean value = this.getTaskerValue(R.string.config_CommandRegex,false);
		return value;
	}
	
	public void setCommandRegex(Boolean value) {
		this.setTaskerValue(R.string.config_CommandRegex, value);
	}
	
	@Override
	public void fillLocalVarsAndValues(HashMap<String, String> varsAndValues) {
		super.fillLocalVarsAndValues(varsAndValues);
		LastReceivedCommand lastcommand = getLastReceivedUpdate();
		// This return happens after the parent has filled its entries, so only the variables
		// derived from the match are skipped when no message exists.
		if (lastcommand==null || lastcommand.getUpdate()==null || lastcommand.getUpdate().getMessage()==null)
			return;
		
		String lastCommandString = lastcommand.getUpdate().getMessage();
		// The boolean result is discarded. The call is made so that it writes match-derived
		// variables into varsAndValues.
		com.fenvolia.common.Util.isMessageMatch(context, lastCommandString, getCommand(), "5!#!NIDA", getCommandExact(), getCommandCaseInsensitive(), getCommandRegex(),varsAndValues);
	}
}
