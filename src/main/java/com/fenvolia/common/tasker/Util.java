/*
 * Helpers for a Tasker plugin: they validate variable names, push global variable values into
 * Tasker through a broadcast TaskerIntent, split plugin messages into command parameters and
 * commands, record the last plugin message, and launch Tasker. Validation shows a short toast when
 * it fails. updateGlobalVars queues one Variable Set action for each named entry and broadcasts
 * only if one was added and a receiver exists. openTasker tries the first package, then the
 * second, then offers an install dialog.
 */
package com.fenvolia.common.tasker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenvolia.common.dialogs.DialogOkCancel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Util {
	private static final String commandSeparator = "=:=";
	static private Pattern patternLocalVar = Pattern.compile("[a-z]+");
	static private Pattern patternGlobalVar = Pattern.compile("[A-Z]+");

	public static boolean validateLocalVar(Context context, String var) {
		return validateVar(context, var, patternLocalVar, "lowercase");
	}

	public static boolean validateGlobalVar(Context context, String var) {
		return validateVar(context, var, patternGlobalVar, "UPPERCASE");
	}

	private static boolean validateVar(Context context, String var, Pattern pattern, String upperOrLowerCase) {
		// matches() must cover the whole string, so "myvar" passes for local names while "my_var",
		// "var1" and "" all fail.
		boolean matches = pattern.matcher(var).matches();
		if (!matches) {
			Toast.makeText(context, "Variable Name must be only " + upperOrLowerCase + " letters", Toast.LENGTH_SHORT).show();
		}
		return matches;
	}

	public static void updateGlobalVars(Context context, HashMap<String, String> varsAndValues) {
		TaskerIntent taskerIntent = new TaskerIntent("SET_GLOBAL_VARS");
		boolean anyVars = false;

		for (Map.Entry<String, String> varAndValue : varsAndValues.entrySet()) {
			String varName = varAndValue.getKey();
			String varValue = varAndValue.getValue();
			// A null value is sent as an empty string, so no argument is ever null.
			varValue = varValue == null ? "" : varValue;

			// Entries with no name are skipped and do not count toward anyVars.
			if (varName == null || varName.equals("")) continue;

			// 547 is Tasker's "Variable Set" action code
			taskerIntent.addAction(547).addArg("%" + varName).addArg(varValue).addArg(false).addArg(false).setTaskPriority(TaskerIntent.getMaxPriority());
			anyVars = true;
		}
		// No broadcast is sent when no action was queued or when no Tasker receiver is found.
		if (anyVars) {
			if (taskerIntent.receiverExists(context)) {
				context.sendBroadcast(taskerIntent);
			}
		}
	}

	/**
	 * Returns null for a null message; a message without "=:=" keeps only its text. "a b=:=run"
	 * gives params "a" and "b" and command "run"; "p=:=c1=:=c2" gives param "p" and commands "c1"
	 * and "c2".
	 */
	public static MessageAndCommand getMessageAndCommand(String message) {
		MessageAndCommand messageAndCommand = null;
		if (message != null) {
			messageAndCommand = new MessageAndCommand();
			messageAndCommand.setMessage(message);
			if (message.contains(commandSeparator)) {
				String[] split = message.split(commandSeparator);
				String commandParams = null;
				// String.split drops trailing empty pieces, so the message "=:=" alone splits to
				// length 0 and "p=:=" yields a param but no command.
				if (split.length > 0) {
					commandParams = split[0];
				}
				if (commandParams != null) {
					// Splits on single spaces, so two spaces in a row add an empty param, as does
					// a leading separator such as "=:=run".
					String[] splitParams = commandParams.split(" ");
					for (String commandParam : splitParams) {
						messageAndCommand.addCommandParam(commandParam);
					}
				}
				if (split.length == 2) {
					String command = split[1];
					messageAndCommand.setCommand(command);
				} else if (split.length > 2) {
					for (int s = 1; s < split.length; s++) {
						String multipleCommand = split[s];
						messageAndCommand.addCommand(multipleCommand);
					}
				}
			}
		}
		return messageAndCommand;
	}

	public static void setLastPluginMessage(Context context, String description, Class<?> editClass) {
		TaskerConditionIDsDB db = TaskerConditionIDsDB.getHelper(context);
		db.setLastMessagesForAll(description, editClass);

	}

	public static Intent getOpenTaskerIntent(final boolean market) {
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The market flag picks the first package name and false picks the second; the
			// activity class is always the package plus ".Tasker".
			String s = market ?"net.dinglisch.android.taskerm":"net.dinglisch.android.tasker";
			intent.setClassName(s, s + ".Tasker");

		} catch (Exception e) {
			intent = null;
		}
		return intent;
	}

	public static void openTasker(final Context context) {
		try {
			// Falls back to the second package name if the first cannot be launched.
			context.startActivity(getOpenTaskerIntent(true));
		} catch (ActivityNotFoundException e) {
			try {
				context.startActivity(getOpenTaskerIntent(false));
			} catch (ActivityNotFoundException e1) {
				// Reached only when neither package launches; the runnable opens Tasker's install
				// intent.
				DialogOkCancel.show(context, "Error", "Tasker doesn't seem to be installed. Get it now?", new Runnable() {
					@Override
					public void run() {
						context.startActivity(TaskerIntent.getTaskerInstallIntent(true));
					}
				});
			}
		}
	}

}
