/*
 * Answers condition queries from a plugin host and turns each one into a result code and an
 * optional variable bundle. In onReceive, the work runs on a new thread when the base class
 * obtained a PendingResult, and inline otherwise. The work records the query time, clears the
 * shared waiting flags, and builds the plugin object through the factory. The plugin may then
 * claim the query itself; if not, one of three handlers sets resultCode to 16 when the condition
 * holds or 17 when it does not. The static flags are shared by every receiver in the process and
 * drive the no-conditions timeout. Static helpers list methods annotated with TaskerVariable as
 * variables, and they store or read the last message and target in screen preferences.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Preferences;
import com.fenvolia.common8.Api;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public abstract class BroadcastReceiverQuery extends BroadcastReceiverTasker<IntentTaskerConditionPlugin> {
    /**
     * Preference key for the global last message string, which is separate from the per-instance
     * last message kept in TaskerConditionIDsDB.
     */
    private static final String LAST_MESSAGE = "lastmessa";
    public static final String LAST_TARGET = "lasttarget";
    /**
     * Passed as the invalid-message argument to isMessageMatch in isConditionSatisfiedWithTarget.
     */
    private static final String invalidMessage = "$%&/%#/&#%#$%##";
    /**
     * Epoch milliseconds of the latest query that onReceive handled; it stays 0 until the first
     * one.
     */
    private static long lastQuery;
    private static boolean waitingForQuery;
    /**
     * Counts the calls to setWaitingForQuery, so that a delayed timeout can tell whether a newer
     * call has replaced it.
     */
    private static int waitsForQuery;
    private IntentTaskerConditionPlugin taskerIntent;
    /**
     * Marker written per plugin instance by setLastMessageInvalid; isLastMessageValid treats a
     * stored message equal to it as consumed.
     */
    private static String invalid_message = "WTF@£@£1§1@€1€€@£}}]";
    /**
     * Starts at 16, which setResultIntent reports before any handler has decided.
     */
    protected int resultCode = 16;
    private static String eventStatusPref = "invalidMessagePref";
    IntentTaskerConditionPluginFactory factory;
    private static boolean noConditions = false;
    private Intent originalIntent;
    
    
    
    /**
     * This turns false only after a setWaitingForQuery timeout has passed with no query in
     * between.
     */
    public static boolean areThereConditions() {
        return !noConditions;
    }
    
	/**
	 * Marks that a query is expected. If none arrives within 2 seconds of the latest such mark,
	 * noConditions is set. After that, areThereConditions returns false and
	 * isLastQueryMoreThanMilisecondsAgo returns true, until the next query clears both flags in
	 * onReceive.
	 */
	public static void setWaitingForQuery() {
		waitingForQuery = true;
		// The timer captures this call's count. For example, with calls at t=0 s and t=1 s, the
		// first runnable fires at t=2 s, sees 1 against 2, and does nothing; only the second
		// runnable, at t=3 s, can set the flag.
		final int wait = ++waitsForQuery;
		// While noConditions is already set, no timer is scheduled; only onReceive clears the
		// flag.
		if (!noConditions) {
	        com.fenvolia.common.Util.doAfterSeconds(2, new Runnable() {
				
				@Override
				public void run() {
					if (waitingForQuery && wait == waitsForQuery) noConditions = true;
					
				}
			}, true);
		}
	}

	/**
	 * Returns true when the elapsed time since lastQuery is above the limit. For example, a query
	 * 1000 ms ago with a limit of 500 gives true. Before any query, lastQuery is 0, so the
	 * difference is the whole epoch time.
	 */
	public static boolean isLastQueryMoreThanMilisecondsAgo(int minMiliseconds) {
    	if (noConditions) return true;
    	if (waitingForQuery) return false;
    	
    	final long now = new Date().getTime();
		
		long difference = now - lastQuery;
		
		return difference > minMiliseconds;
	}

	public BroadcastReceiverQuery() {
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The base call stores the application context and, from HONEYCOMB on, the PendingResult;
		// that must happen first, because asyncResult decides below whether the work gets its own
		// thread.
		super.onReceive(context, intent);
		
		Thread thread = new Thread(){
			public void run() {
				originalIntent = intent;
				// Recording the time and clearing both flags is what ends a no-conditions state
				// set by the timeout.
				lastQuery = new Date().getTime();
				waitingForQuery = false;
				noConditions = false;
				int messageIdPassThrough = TaskerPlugin.Event.retrievePassThroughMessageID(originalIntent);
				if (messageIdPassThrough != -1) {
					messageIdPassThrough++;
					int messageId = messageIdPassThrough+1;
				}
		        
		        
		        // setResultIntent already reports the current resultCode before any handler runs.
		        IntentTaskerConditionPlugin taskerIntent = setResultIntent(context, intent);
		        // A missing plugin ends the run here, so neither the handlers nor finishAsync run.
		        if (taskerIntent==null) throw new TaskerIntentException("Type " + IntentTaskerPlugin.getTaskerIntentType(context, intent) + " not being created.");
		        BroadcastReceiverQuery.this.taskerIntent = taskerIntent;
		        // When the plugin handles the query itself, the result is 18 and none of the three
		        // handlers is called.
		        boolean onReceiveSpecific = onReceiveSpecific(context, taskerIntent, originalIntent);
                if (!onReceiveSpecific) {
                	// The order matters: real host events come first, then plugins reporting
                	// isEvent, which are treated as fake events, and plain conditions last.
                	if (taskerIntent.isTaskerEvent()) {
    					handleTaskerEvent(context, intent, taskerIntent);
                	} else if (isEventPlugin(taskerIntent)) {
                		handleFakeEvent(context, taskerIntent);
                	} else {
    					handleNonEvent(context, taskerIntent);
                	}
                } else {
                    resultCode = 18;
                };
                
                        
                // The final code has to be set before finishAsync, because the PendingResult is
                // finished after that call.
                setResultCodeAsync(resultCode);
	        
		        finishAsync();
			}
		};
		
        // Below HONEYCOMB there is no PendingResult, so run() executes synchronously on the
        // receiving thread.
        if (asyncResult != null) {
			thread.start();
		} else {
			thread.run();
		}
	}

	public void handleNonEvent(final Context context,
			IntentTaskerConditionPlugin taskerIntent) {
		// Sets 16 or 17, and the variables; analytics are recorded only on success.
		boolean conditionSatisfied = setResultCodeFromConditionSatisfied(context, taskerIntent);
		if (conditionSatisfied) {
			Analytics.trackBroadcastReceiverTasker(context, this, taskerIntent, "non-event");
		}
	}

	public void handleFakeEvent(final Context context,
			IntentTaskerConditionPlugin taskerIntent) {
		// Each stored valid message fires at most once. On success it is marked invalid and a new
		// query is requested, and a missing or already consumed message gives 17.
		if (isLastMessageValid(context, taskerIntent)) {
			boolean conditionSatisfied = setResultCodeFromConditionSatisfied(context, taskerIntent);
			if (conditionSatisfied) {
				setLastMessageInvalid(context, taskerIntent);
				requestQuery();
				Analytics.trackBroadcastReceiverTasker(context, this, taskerIntent, "fake-event");
			}
		} else {
			setLastMessageInvalid(context, taskerIntent);
		    this.resultCode = 17;
		}		
	}

	public void handleTaskerEvent(Context context, Intent intent,
			IntentTaskerConditionPlugin taskerIntent) {
		// A real event is evaluated only when the intent carries a pass-through message ID;
		// without one, -1 is returned and the result is 17.
		if (TaskerPlugin.Event.retrievePassThroughMessageID(intent) != -1) {
			boolean conditionSatisfied = setResultCodeFromConditionSatisfied(context, taskerIntent);
			if (conditionSatisfied) {
				Analytics.trackBroadcastReceiverTasker(context, this, taskerIntent, "event");
			}
		} else {
            this.resultCode = 17;
		}
	}

	

	public Intent getOriginalIntent() {
		return originalIntent;
	}

	private boolean setResultCodeFromConditionSatisfied(Context context,
			IntentTaskerConditionPlugin taskerIntent) {
		boolean isConditionSatisfied = isConditionSatisfied(context, taskerIntent);
		// Variables are attached only for a satisfied condition, so 17 never carries a bundle.
		this.resultCode = isConditionSatisfied ? 16: 17;
		if (isConditionSatisfied) {
			setVars(context, taskerIntent);
		}
		return isConditionSatisfied;
	}

	private void requestQuery() {
		// Relies on taskerIntent having been set in onReceive, through getConfigActivity.
		IntentTaskerActionPlugin.RequestQuery(context, getConfigActivity());
	}

	private boolean isEventPlugin(IntentTaskerConditionPlugin taskerIntent) {
		return taskerIntent.isEvent();
	}

	/**
	 * Subclasses override this; the default asks the plugin itself.
	 */
	protected boolean isConditionSatisfied(Context context, IntentTaskerConditionPlugin taskerIntent) {
		return taskerIntent.isConditionSatisfiedBase();
	}

	protected String getEventStatus(Context context) {
		return Preferences.getScreenPreference(context, eventStatusPref);
	}

	protected void setLastMessage(Context context,
			IntentTaskerConditionPlugin taskerIntent, String message) {
		TaskerConditionIDsDB taskerConditionIDs = TaskerConditionIDsDB.getHelper(context);
		String instanceID = taskerIntent.getPluginInstanceID();
		// Records are keyed by the plugin instance ID together with the config activity class.
		TaskerConditionID id = new TaskerConditionID(instanceID, message, taskerIntent.getConfigActivity());
		taskerConditionIDs.setLastMessage(id);
	}
	
	protected void setLastMessageInvalid(Context context, IntentTaskerConditionPlugin taskerIntent) {
		setLastMessage(context, taskerIntent, invalid_message);
	}

	protected boolean isLastMessageValid(Context context,
			IntentTaskerConditionPlugin taskerIntent) {
		TaskerConditionIDsDB taskerConditionIDsDB = TaskerConditionIDsDB.getHelper(context);
		TaskerConditionID lastMessage = taskerConditionIDsDB.getLastMessage(taskerIntent.getPluginInstanceID(), taskerIntent.getConfigActivity());
		// A missing record counts as invalid, just like the marker does.
		boolean valid = lastMessage == null ? false:!invalid_message.equals(lastMessage.getLastMessage());
		return valid;
	}
	
	private Class<?> getConfigActivity() {
		return getTaskerIntent().getConfigActivity();
	}

	private boolean onReceiveSpecific(Context context,
			IntentTaskerConditionPlugin taskerIntent,
			Intent intent) {
		return taskerIntent.onCalledByBroadcastReceiverQuery(intent);
	}
	
	protected IntentTaskerConditionPlugin setResultIntent(Context context,
			Intent intent) {
		// The factory is created lazily from the context saved by the base onReceive.
		IntentTaskerConditionPlugin intentCode = getIntentFactoryNotNull().get(intent);

        setResultCodeAsync(this.resultCode);
        
		return intentCode;
	}
	

	

	public static <T> ArrayList<TaskerVariableClass> getTaskerVariableClasses(Context context, String varPrefix,
			T lastUpdate, boolean isHtml) {
		ArrayList<TaskerVariableClass> variables = new ArrayList<TaskerVariableClass>();
		// A null object yields an empty list. The runtime class is used, so annotated methods of
		// subclasses are included.
		if (lastUpdate != null) {
			Class<?> clazz = lastUpdate.getClass();
			variables.addAll(getTaskerVariableClassesFromClass(varPrefix, clazz, isHtml));
		}
		return variables;
	}
	
	public static ArrayList<TaskerVariableClass> getTaskerVariableClassesFromClass(String varPrefix,	Class<?> clazz, boolean isHtml){
		ArrayList<TaskerVariableClass> variables = getVars(varPrefix, clazz, null, isHtml);
		Collections.sort(variables, new Comparator<TaskerVariableClass>() {
			public int compare(TaskerVariableClass arg0, TaskerVariableClass arg1) {
				// Labels are ordered with the case-sensitive String.compareTo.
				return arg0.getLabel().compareTo(arg1.getLabel());
			};
		});
		return variables;
		
	}

	public static <T> ArrayList<String> getVarNames(String varPrefix, Class<T> lastUpdateType) {
		return getVarNames(varPrefix, lastUpdateType, null);
	}	
	
	public static <T> ArrayList<String> getVarNames(String varPrefix, Class<T> lastUpdateType,
			ArrayList<String> onlyAddThese) {
		return getVarNames(varPrefix, lastUpdateType, onlyAddThese, false);
	}
	
	public static <T> ArrayList<String> getVarNames(String varPrefix,
			Class<T> lastUpdateType, ArrayList<String> onlyAddThese, boolean saveInList) {
		ArrayList<String> vars = new ArrayList<>();
		// Always passes isHtml as true, so calendar variables are expanded here. With saveInList,
		// each entry is flagged as multiple before toString.
		ArrayList<TaskerVariableClass> methodsFromLastUpdateType = getVars(varPrefix, lastUpdateType, onlyAddThese, true);
		for (TaskerVariableClass taskerVariableClass : methodsFromLastUpdateType) {
			if (saveInList) {
				taskerVariableClass.setMultiple(true);
			}
			vars.add(taskerVariableClass.toString());
		};
		return vars;
	}

	public static <T> ArrayList<TaskerVariableClass> getVars(String varPrefix, Class<T> lastUpdateType) {
		return getVars(varPrefix, lastUpdateType, null, true);
	}
	
	public static <T> ArrayList<TaskerVariableClass> getVars(String varPrefix,
			Class<T> lastUpdateType, ArrayList<String> onlyAddThese, boolean isHtml) {
		ArrayList<Method> methodsFromLastUpdateType = getMethodsFromLastUpdateType(lastUpdateType);
		ArrayList<TaskerVariableClass> vars = new ArrayList<TaskerVariableClass>();
		for (Method method : methodsFromLastUpdateType) {
			TaskerVariableClass taskerVariableClass = new TaskerVariableClass(method.getAnnotation(TaskerVariable.class), varPrefix, method);
			// Variables are skipped unless both Api.isMin and Api.isMax accept their API bounds.
			if (!Api.isMin(taskerVariableClass.getMinApi()) || !Api.isMax(taskerVariableClass.getMaxApi())) continue;
			// Calendar variables are expanded by addCalendarVariablesToActivityResult, which
			// receives the name filter itself. Other variables are kept only if onlyAddThese is
			// null or lists their name.
			if (taskerVariableClass.isCalendar() && isHtml) {
				IntentTaskerPlugin.addCalendarVariablesToActivityResult(vars, taskerVariableClass, onlyAddThese);
			} else {
				if (onlyAddThese != null && !onlyAddThese.contains(taskerVariableClass.getName()))continue;
				vars.add(taskerVariableClass);
			}
		}
		return vars;
	}

	private static <T> ArrayList<Method> getMethodsFromLastUpdateType(Class<T> lastUpdateType) {
		ArrayList<Method> methods = new ArrayList<Method>();
		// getMethods returns only public methods, inherited ones included.
		for (Method method : lastUpdateType.getMethods()) {
			if (method.isAnnotationPresent(TaskerVariable.class)) {
				methods.add(method);
			}
		}
		return methods;
	}
	
	public HashMap<String, String> fillLocalVarsAndValues(HashMap<String, String> varsAndValues,
			String messageVar, String commandVariablePrefix,	String paramsPrefix) {
		return fillLocalVarsAndValues(context, varsAndValues, messageVar, commandVariablePrefix, paramsPrefix);
	}
	
	/**
	 * Fills the same map and returns it; nothing is added when the stored message does not parse.
	 * For example, params ["x","y"] with the prefix "p" give p1=x and p2=y. A single command "go"
	 * gives cmd=go, while commands ["a","b"] give cmd1=a and cmd2=b.
	 */
	public static HashMap<String, String> fillLocalVarsAndValues(Context context,
			HashMap<String, String> varsAndValues, String messageVar,
			String commandVariablePrefix, String paramsPrefix) {
		String lastUpdate = getLastMessage(context);
		MessageAndCommand messageAndCommand = Util.getMessageAndCommand(lastUpdate);
		if (messageAndCommand!=null) {
			varsAndValues.put(messageVar, messageAndCommand.getMessage());
			int index = 1;
			for (String param : messageAndCommand.getCommandParams()) {
				varsAndValues.put(paramsPrefix+index++, param);
			}
			if (messageAndCommand.getCommand().size()==1) {
				varsAndValues.put(commandVariablePrefix, messageAndCommand.getCommand().get(0));
			} else if (messageAndCommand.getCommand().size()>1){
				for (int i = 0; i < messageAndCommand.getCommand().size(); i++ ) {
					varsAndValues.put(commandVariablePrefix+(i+1), messageAndCommand.getCommand().get(i));
				}
			}
		}
		return varsAndValues;
	}

	

	public static String getLastMessage(Context context) {
		return Preferences.getScreenPreference(context, BroadcastReceiverQuery.LAST_MESSAGE);
	}

	public static void setLastMessage(Context context, String lastMessage, Class<?> conditionAddActivity) {
		// Stored in two places: the screen preference read by getLastMessage, and
		// Util.setLastPluginMessage for the given activity.
		Preferences.setScreenPreference(context, LAST_MESSAGE, lastMessage);
		Util.setLastPluginMessage(context, lastMessage, conditionAddActivity);
	}

	public IntentTaskerConditionPlugin getTaskerIntent() {
		return taskerIntent;
	}

	public String getLastTarget() {
		// Uses the context field set by the base onReceive, so it needs a received broadcast
		// first.
		return Preferences.getScreenPreference(context, LAST_TARGET);
	}

	public void setLastTarget(String lastTarget) {
		setLastTarget(context, lastTarget);
	}
	
	public static void setLastTarget(Context context, String lastTarget) {
		Preferences.setScreenPreference(context, LAST_TARGET, lastTarget);
	}

	public static void setLastMessageWithTarget(Context context, String lastMessage, String lastTarget, Class<?> conditionAddActivity) {
		TargetsDB targetsDB = TargetsDB.getHelper(context);
		// The targets database is updated before the global message and the target are written.
		targetsDB.updateLastMessages(lastMessage);
		setLastMessage(context, lastMessage, conditionAddActivity);
		setLastTarget(context, lastTarget);
	}
	
	protected boolean isConditionSatisfiedWithTarget(Context context,
			TaskerIntent intentCode, boolean noConditions, String target,
			String message, boolean exact, boolean matchCapitalization,
			boolean isRegex) {
        TargetsDB targetsDB = TargetsDB.getHelper(context);
		String lastMessage = getLastMessage(context);
		String lastTarget = getLastTarget();
		boolean conditionSatisfied = noConditions;
		// The result starts from the message match. A non-empty target then either records that
		// match as its status or replaces it.
		conditionSatisfied = com.fenvolia.common.Util.isMessageMatch(context, lastMessage, message, invalidMessage, exact, matchCapitalization, isRegex);
		if (target!=null && !target.equals("")) {
			// Only the target that sent the last message gets its status stored, as 1 or 0. Any
			// other target answers from its saved status, and no saved status means false. For
			// example, target "A" with last target "B" returns true only if "A" was saved with 1.
			if (target.equals(lastTarget)) {
				Target t = new Target();
				t.setId(target);
				t.setLastStatus(conditionSatisfied ? 1:0);
				targetsDB.setCurrentStatus(t);
			} else {
				Target lastStatus = targetsDB.getLastStatus(target);
				conditionSatisfied = lastStatus == null ? false:lastStatus.getLastStatus() == 1;
			}
		} else if (noConditions && (lastTarget!=null && !lastTarget.equals(""))) {
			// With no target, noConditions together with a non-empty last target forces false.
			conditionSatisfied = false;
		}
		return conditionSatisfied;
	}
}
