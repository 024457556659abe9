/*
 * Config screen for a command condition: the command text plus case-insensitive, exact and regex
 * checkboxes. Any text change or checkbox click re-evaluates which options are enabled, through
 * the base class's manageEnabledPrefs. The billing hooks are fixed so that this screen always acts
 * as full version. Group names of the command regex are added as Tasker variables.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.R;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;

import java.util.ArrayList;

public class ActivityConfigCommand extends
		PreferenceActivitySingleInAppFullVersion<IntentCommand> {

	EditTextPreference commandPref;
	CheckBoxPreference commandcaseinsensitivePref;
	CheckBoxPreference commandexactPref;
	CheckBoxPreference commandregexPref;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		commandPref = (EditTextPreference) findPreference(getString(R.string.config_Command));
		commandcaseinsensitivePref = (CheckBoxPreference) findPreference(getString(R.string.config_CommandCaseInsensitive));
		commandexactPref = (CheckBoxPreference) findPreference(getString(R.string.config_CommandExact));
		commandregexPref = (CheckBoxPreference) findPreference(getString(R.string.config_CommandRegex));

		commandPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference pref,
							Object arg1) {
						String newValue = (String) arg1;
						// Uses the incoming value, because the change listener runs before the new
						// text is saved to the preference.
						manageEnabledPrefsCommand(newValue);
						return true;
					}
				});

		commandcaseinsensitivePref
				.setOnPreferenceClickListener(getChangeListenerSubject());
		commandexactPref.setOnPreferenceClickListener(getChangeListenerSubject());
		commandregexPref.setOnPreferenceClickListener(getChangeListenerSubject());
	}
	
	
	/**
	 * Builds a fresh listener on each call, so the three checkboxes share the logic but not the
	 * instance.
	 */
	private Preference.OnPreferenceClickListener getChangeListenerSubject() {
		return new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				manageEnabledPrefsCommand();
				return true;
			}
		};
	}

	@SuppressWarnings("deprecation")
	private void manageEnabledPrefsCommand() {
		// Re-reads the saved command text; by click time the checkbox has already toggled, so the
		// re-evaluation sees its new state.
		manageEnabledPrefsCommand(commandPref.getText());	
	}
	
	private void manageEnabledPrefsCommand(String command) {
		// Passes the resource ids in the order regex, exact, case-insensitive, as the base method
		// takes them.
		manageEnabledPrefs(command, R.string.config_CommandRegex, R.string.config_CommandExact, R.string.config_CommandCaseInsensitive);	
	}
	

	@Override
	protected int getLayoutId() {
		return R.layout.config_command;
	}

	@Override
	protected IntentCommand instantiateTaskerIntent() {
		return new IntentCommand(this);
	}

	@Override
	protected IntentCommand instantiateTaskerIntent(Intent intent) {
		return new IntentCommand(this, intent);
	}

	@Override
	protected Class<?> getLastUpdateClass() {
		return Command.class;
	}

	@Override
	protected boolean shouldCloseAfterAds() {
		return false;
	}

	@Override
	protected boolean shouldFinishWithTaskerIntentAfterAds() {
		return false;
	}

	@Override
	protected boolean isResultValid(IntentCommand intentTalk) {
		return true;
	}

	@Override
	protected void notifyException(Throwable e) {
		com.fenvolia.common.Util.notifyException(context, e);
	}

	/**
	 * This screen never runs as lite: the lite check reports false directly and no trial is
	 * offered.
	 */
	@Override
	protected boolean isLite() {
		return false;
	}

	@Override
	public void isLiteWithCheck(Action<Boolean> af) {
		af.run(false);
	}

	@Override
	protected boolean offerTrial() {
		return false;
	}

	@Override
	protected String getVarNamePrefix() {
		return getString(R.string.config_Var_Prefix);
	}

	@Override
	protected String getSeparateFullVersionPackageName() {
		return null;
	}

	@Override
	protected boolean shouldPurchaseThroughAutoApps() {
		return true;
	}

	@Override
	protected int isSynchronous(IntentCommand taskerIntent) {
		return 20000;
	}

	/**
	 * The base variables are filled first, then one variable per group in the command regex.
	 */
	@Override
	protected void fillManualVarNames(IntentCommand taskerIntent, ArrayList<TaskerVariableClass> taskerVariables) {
		super.fillManualVarNames(taskerIntent, taskerVariables);
		fillRegexGroupNames(taskerIntent.getCommandRegex(), taskerIntent.getCommand(), taskerVariables);
	}
	
}
