/*
 * Models a plugin configuration as an Intent whose blurb extra holds a readable summary and whose
 * bundle extra holds typed values keyed by string. Subclasses register string, boolean, int and
 * string-set keys, and doForAllKeys walks that list to copy values in from a plugin intent, a
 * plain intent or a stored intent URI, and back out to a plain intent. Writing a value runs any
 * trigger registered for its key, usually rebuilding the blurb. Static helpers broadcast
 * REQUEST_QUERY intents, directly or through a queue drained by one background thread. Other
 * static helpers flatten trigger objects into variable-name/value maps, including many
 * calendar-derived fields.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.autoapps.AutoApps;
import com.fenvolia.common.InstalledApp;
import com.fenvolia.common.InstalledApps;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;
import com.fenvolia.common.TimeToNow;
import com.fenvolia.common.action.Action;
import com.fenvolia.common8.NotificationInfo;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;

public abstract class IntentTaskerPlugin extends Intent {
	static private Boolean sendingMessage = false;
	/**
	 * Pending query requests. The list is also the lock that guards both itself and
	 * requestOkQueueThread.
	 */
	static private LinkedList<RequestQuery> requestOkQueue = new LinkedList<RequestQuery>();
	/**
	 * Shared formatters used only by addCalendarVariable. sdf gives the locale's default date
	 * style; sdfTime gives a 12-hour clock with an AM/PM marker, e.g. "03:07 PM".
	 */
	static private DateFormat sdf = SimpleDateFormat.getDateInstance();
	static private DateFormat sdfTime = new SimpleDateFormat("hh:mm a");
	/**
	 * Boolean extra that setIsNewIntent puts on an incoming intent with no instance ID.
	 * getTaskerValueString falls back to stored defaults only when this extra is true.
	 */
	private static final String EXTRA_IS_NEW = "IS_NEW";
	private static final String LAST_MESSAGE = "lastmessa";
	private static final String LAST_MESSAGE_TIME = "LAST_MESSAGE_TIME";
	/**
	 * Appended to a key to form the preference name that holds the key's default, e.g. key "mode"
	 * is stored as "modedefaultValMan".
	 */
	private static final String DEFAULT_VALUE_SUFIX = "defaultValMan";

	/**
	 * Non-null while the drain thread runs. That thread sets it back to null under the queue lock
	 * just before it exits.
	 */
	private static Thread requestOkQueueThread;
	/**
	 * Kept in step with the blurb extra by every setExtraStringBlurb overload.
	 */
	private String extraStringBlurb;
	/**
	 * The Bundle registered as this intent's BUNDLE extra. All typed setters write through this
	 * object.
	 */
	private Bundle extraBundle;
	protected Context context;
	private List<Key> keyList;
	private IntentTaskerProperties properties;
	/**
	 * Keys that rebuild the blurb, resolved once by addValueTriggers and then reused.
	 */
	String[] valueTriggers = null;
	/**
	 * Set by doForAllKeys when it visits any key with one of the four known type tags; read
	 * through foundAnyKeys.
	 */
	private boolean foundAny = false;
	/**
	 * Type tags stored in Key.type. doForAllKeys and setVariablesToReplaceFromKeys choose their
	 * handling by comparing against these values.
	 */
	private int boolType = 0;
	private int stringType = 1;
	private int intType = 2;
	private int setType = 3;
	/**
	 * Maps a key to the Runnable that checkValueTrigger runs after that key is written. Created on
	 * first registration; only the first Runnable per key is kept.
	 */
	private HashMap<String, Runnable> keyTriggers;
	/**
	 * Cached result of the isAlpha lookup. Null means it has not been computed yet.
	 */
	private Boolean isAlpha;

	/**
	 * Creates the properties object lazily through the overridable factory. synchronized, so
	 * concurrent first calls share a single instance. If the factory returns null, it is asked
	 * again on every call.
	 */
	public synchronized IntentTaskerProperties getProperties() {
		if (properties == null)
			properties = getNewIntentTaskerProperties();
		return properties;
	}

	/**
	 * Default factory returns null. Plugins without a properties object then skip the properties
	 * steps in setExtraStringBlurb and addKeysToList.
	 */
	protected IntentTaskerProperties getNewIntentTaskerProperties() {
		return null;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Resolves each package name to its installed display name, skipping packages that are not
	 * found, and joins the names as CSV. Returns null when the installed-apps list cannot be
	 * obtained.
	 */
	public String getAppsEntry(ArrayList<String> packages) {
		String appsSelectedString = null;
		InstalledApps installedApps = com.fenvolia.common.Util.getInstalledApps(context);
		if (installedApps != null) {
			ArrayList<String> appNames = new ArrayList<String>();
			for (String pck : packages) {
				InstalledApp app = installedApps.getByPackage(pck);
				if (app != null)
					appNames.add(app.getName());
			}
			appsSelectedString = com.fenvolia.common.Util.getCsvFromArrayList(appNames);
		}
		return appsSelectedString;
	}

	/**
	 * Logs an analytics event with this package's name, then posts a notification. Tapping it
	 * starts an ACTION_VIEW activity for a store listing.
	 */
	protected void notifyAlphaNotSubscribed() {
		Analytics.trackEvent(context, "Alpha", "Used While Not Subscribed",
				context.getPackageName());
		new NotificationInfo(context)
				.setId("alphanotsubscribed")
				.setTitle("Alpha AutoApps")
				.setText(
						"To use an Alpha AutoApp you need to be subscribed to the 'AutoApps' app. Touch to get it now.")
				.setAction(
						new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.fenvolia.autoappshub")))
				.setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity)
				.notifyAutomaticType();
	}

	/**
	 * Licensed means the billing utility does not report the lite state for this context.
	 */
	public boolean isLicensedAlpha() {
		return !com.fenvolia.common.billing.Util.isLite(context, false, null,
				null, null);
	}

	/**
	 * Order matters. The config activity is set as the target class first. Then defaults are saved
	 * to preferences; subclass overrides of fillDefaultValues run here, before subclass fields are
	 * initialised. Last, the two ID getters write a fresh UUID and the class name into the bundle
	 * when they are missing.
	 */
	public IntentTaskerPlugin(Context context) {
		this.context = context;
		Class<?> intentTaskerConfigClass = this.getConfigActivity();
		if (intentTaskerConfigClass != null)
			setClass(context, intentTaskerConfigClass);

		setDefaultValues();
		getPluginInstanceID(); // initialze instance ID
		getPluginTypeID(); // initialize type ID
	}

	/**
	 * Gives every listed key the single shared blurb-rebuilding runnable. A key that already has a
	 * trigger keeps its existing one.
	 */
	protected void addSetStringBlurbTriggers(String... keys) {
		for (String key : keys) {
			addValueTrigger(key, getSetBlurbRunnable());
		}
	}

	protected String getStringOrAllIfNull(String value) {
		return value == null ? "all" : value;
	}

	/**
	 * Markers are always appended in the order regex, case ins, exact, invert. Example: ("abc",
	 * exact=true, isRegex=true, caseInsensitive=false, invert=false) gives "abc (regex) (exact)".
	 */
	protected String attachModifiers(String value, boolean exact,
			boolean isRegex, boolean caseInsensitive, boolean invert) {
		String valueWithRegex = value + (isRegex ? " (regex)" : "");
		String valueWithCaseInsensitive = valueWithRegex
				+ (caseInsensitive ? " (case ins)" : "");
		String valueWithExact = valueWithCaseInsensitive
				+ (exact ? " (exact)" : "");
		String valueWithInvert = valueWithExact + (invert ? " (invert)" : "");
		return valueWithInvert;
	}

	protected String attachModifiers(String value, boolean exact,
			boolean isRegex, boolean caseInsensitive) {
		return attachModifiers(value, exact, isRegex, caseInsensitive, false);
	}

	public void appendIfNotNull(StringBuilder sb, String desc,
			String value) {
		appendIfNotNull(sb, desc, value, false);
	}

	public void appendIfNotNull(StringBuilder sb, String desc,
			String value, boolean quotes) {
		com.fenvolia.common.Util.appendIfNotNull(sb, desc, value, quotes);
	}

	/**
	 * Ignores null or empty values and starts a new line only when sb already holds text. Example:
	 * desc "Name", value "x", toAppend "!", appendAtEnd=false gives "! Name: x".
	 */
	public void appendIfNotNull(StringBuilder sb, String desc, String value,
			String toAppend, boolean appendAtEnd) {
		if (value != null && !value.equals("")) {
			if (sb.length() > 0)
				sb.append("\n");
			String finalString = desc + ": " + value;
			if (appendAtEnd)
				finalString += " " + toAppend;
			else
				finalString = toAppend + " " + finalString;
			sb.append(finalString);
		}
	}

	/**
	 * Skips the value when it equals notThis, so a field left at its default does not clutter the
	 * blurb.
	 */
	public void appendIfNotNull(StringBuilder sb, String desc, String value,
			String notThis) {
		if (value != null && !value.equals(notThis))
			appendIfNotNull(sb, desc, value);
	}

	public void appendIfNotNull(StringBuilder sb, String desc,
			boolean bool, boolean anyway) {
		// The non-short-circuit | evaluates both operands. "true" is appended whenever bool is
		// set; "false" is appended only when anyway is set.
		if (anyway | bool)
			appendIfNotNull(sb, desc, Boolean.toString(bool));
	}

	public void appendIfNotNull(StringBuilder sb, String desc,
			boolean bool) {
		appendIfNotNull(sb, desc, bool, false);
	}

	/**
	 * Subclass text comes first, then the properties text. The result replaces both the field and
	 * the intent extra.
	 */
	public void setExtraStringBlurb() {
		StringBuilder sb = new StringBuilder();
		appendToStringBlurb(sb);
		IntentTaskerProperties properties = getProperties();
		if (properties != null)
			properties.appendToStringBlurb(sb);
		setExtraStringBlurb(sb.toString());
	}

	protected void appendToStringBlurb(StringBuilder sb) {

	}

	protected String[] getValueTriggerKeys() {
		return new String[0];
	}

	private Runnable setBlurbRunnable;

	/**
	 * One runnable is created lazily and shared by every blurb trigger. It calls the no-argument
	 * setExtraStringBlurb, so it always rebuilds from the current values.
	 */
	private Runnable getSetBlurbRunnable() {
		if (setBlurbRunnable == null)
			setBlurbRunnable = new Runnable() {

				@Override
				public void run() {
					setExtraStringBlurb();
				}
			};
		return setBlurbRunnable;
	}

	/**
	 * The base constructor has already stored fresh IDs. Marking the intent as new must happen
	 * before initFromIntent reads it, so that empty values fall back to stored defaults. Reading
	 * the intent then replaces the fresh IDs with the intent's own, when it has them.
	 */
	public IntentTaskerPlugin(Context context, Intent intent) {
		this(context);
		setIsNewIntent(context, intent);
		initFromIntent(intent);
	}
	
	/**
	 * The flag chooses between reading plain extras and reading the plugin bundle. setIsNewIntent
	 * is not called here, so the bundle path uses defaults only if the caller already set
	 * EXTRA_IS_NEW.
	 */
	public IntentTaskerPlugin(Context context, Intent intent, boolean intentIsRegularIntent) {
		this(context);
		if (!intentIsRegularIntent){
			initFromIntent(intent);
		}else{
			initFromRegularIntent(intent);
		}
	}

	/**
	 * Reads an intent URI saved by storeUri. A missing preference or a URI that fails to parse
	 * leaves the object with the values from the base constructor.
	 */
	public IntentTaskerPlugin(Context context, String intentUriPreference) {
		this(context);
		String intentString = Preferences.getScreenPreference(context,
				intentUriPreference);
		initFromStringIntent(intentString);
	}

	/**
	 * Leaves context null and skips the class target, default storage and ID creation. Only the
	 * blurb and the bundle are taken from the intent.
	 */
	public IntentTaskerPlugin(Intent intent) {
		setExtraStringBlurb(intent
				.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
		setExtraBundle(intent);
	}

	/**
	 * Must be implemented by children to return the class for the
	 * configuration activity
	 * 
	 * @return The configuration activity class
	 */
	abstract protected Class<?> getConfigActivity();

	public void setExtraStringBlurb(String extraStringBlurb) {
		this.extraStringBlurb = extraStringBlurb;
		putExtra("com.twofortyfouram.locale.intent.extra.BLURB", extraStringBlurb);
	}

	public void setExtraStringBlurb(Intent intent) {
		setExtraStringBlurb(intent
				.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
	}

	public String getExtraStringBlurb() {
		return extraStringBlurb;
	}

	/**
	 * Creates and registers the bundle lazily. Every later typed write goes through this same
	 * Bundle object.
	 */
	public Bundle getExtraBundle() {
		if (extraBundle == null) {
			extraBundle = new Bundle();
			putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", extraBundle);
		}
		return extraBundle;
	}

	/**
	 * Adopts the incoming intent's bundle, which may be null. In that case the next getExtraBundle
	 * call creates a new one.
	 */
	void setExtraBundle(Intent intent) {
		extraBundle = intent
				.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", extraBundle);
	}

	/**
	 * The stored value is space-separated, e.g. "name date" becomes [name, date]. A missing entry
	 * gives an empty list.
	 */
	private ArrayList<String> getVariablesToReplace() {
		String varsToReplace = getExtraBundle().getString(
				"net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS");
		if (varsToReplace != null) {
			return new ArrayList<String>(Arrays.asList(varsToReplace
					.split(" ")));
		} else
			return new ArrayList<String>();
	}

	/**
	 * Hook for subclasses. Null means no key is excluded from replacement.
	 */
	protected ArrayList<String> getVariablesToIgnoreReplacements() {
		return null;
	}

	/**
	 * Writes the surviving keys, each followed by a space. Example: [a, b] with b ignored gives "a
	 * ".
	 */
	private void setVariablesToReplace(ArrayList<String> varsToReplace) {
		StringBuilder sb = new StringBuilder();
		ArrayList<String> varsToIgnore = getVariablesToIgnoreReplacements();
		for (String valToReplace : varsToReplace) {
			if (varsToIgnore != null && varsToIgnore.contains(valToReplace))
				continue;
			sb.append(valToReplace);
			sb.append(" ");
		}
		getExtraBundle().putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS",
				sb.toString());
	}

	protected String getString(int id) {
		return context.getString(id);
	}

	public Boolean getTaskerValue(int key, boolean defaultValue) {
		return getTaskerValue(getString(key), defaultValue);
	}

	public Boolean getTaskerValue(String key, boolean defaultValue) {
		return getTaskerValue(this, key, defaultValue);
	}

	public Integer getTaskerValue(int key, int defaultValue) {
		return getTaskerValue(getString(key), defaultValue);
	}

	public Integer getTaskerValue(String key, int defaultValue) {
		return getTaskerValue(this, key, defaultValue);
	}

	/**
	 * Static read of the stored default string for key. It is used when an intent is marked new
	 * and its bundle value is empty or its bundle is missing.
	 */
	public static String getTaskerDefaultValue(Context context, String key) {
		return Preferences.getScreenPreference(context, key
				+ DEFAULT_VALUE_SUFIX);
	}

	public Boolean getTaskerDefaultValue(String key, boolean defaultValue) {
		return Preferences.getScreenPreferenceBoolean(context, key
				+ DEFAULT_VALUE_SUFIX, defaultValue);
	}

	public void setTaskerDefaultValue(String key, boolean defaultValue) {
		Preferences.setScreenPreference(context, key + DEFAULT_VALUE_SUFIX,
				defaultValue);
	}

	public void setTaskerDefaultValue(String key, String defaultValue) {
		Preferences.setScreenPreference(context, key + DEFAULT_VALUE_SUFIX,
				defaultValue);
	}

	/**
	 * Saves each default a subclass supplies to screen preferences, under key plus suffix. Only
	 * Boolean and String values are stored; values of other types are passed over.
	 */
	private void setDefaultValues() {
		ArrayList<IntentTaskerPlugin.DefaultValue> defaultValues = new ArrayList<IntentTaskerPlugin.DefaultValue>();
		fillDefaultValues(defaultValues);
		for (IntentTaskerPlugin.DefaultValue defaultValue : defaultValues) {
			Class<?> type = defaultValue.getValue().getClass();
			if (type.equals(Boolean.class))
				setTaskerDefaultValue(defaultValue.getKey(),
						(Boolean) defaultValue.getValue());

			if (type.equals(String.class))
				setTaskerDefaultValue(defaultValue.getKey(),
						(String) defaultValue.getValue());
		}
	}

	protected void fillDefaultValues(ArrayList<DefaultValue> defaultValues) {

	}

	/**
	 * A missing bundle or a missing key falls back to the stored default, and then to the caller's
	 * default. A value of a different type under the key causes a ClassCastException.
	 */
	public Boolean getTaskerValue(Intent intent, String key,
			boolean defaultValue) {
		Bundle pluginExtras = intent
				.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		if (pluginExtras != null) {
			Object boolObject = pluginExtras.get(key);
			return boolObject == null ? getTaskerDefaultValue(key, defaultValue)
					: (Boolean) boolObject;
		} else
			return getTaskerDefaultValue(key, defaultValue);
	}

	/**
	 * True only when the key is present with a non-null value in this object's own bundle.
	 */
	public boolean isTaskerValueSet(String key) {
		return getExtraBundle().containsKey(key)
				&& getExtraBundle().get(key) != null;
	}

	public static Integer getTaskerValue(Intent intent, String key,
			int defaultValue) {
		Bundle pluginExtras = intent
				.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		if (pluginExtras != null) {
			// Bundle.getInt returns 0 for an absent key. So when the bundle exists, a missing int
			// reads as 0; defaultValue is returned only when the bundle itself is missing.
			Integer intObject = pluginExtras.getInt(key);
			return intObject == null ? defaultValue : intObject;
		} else
			return defaultValue;
	}

	public void setTaskerValue(int key, boolean value) {
		setTaskerValue(getString(key), value);
	}

	public void setTaskerValue(int key, int value) {
		setTaskerValue(getString(key), value);
	}

	/**
	 * Every typed setter writes the bundle first and then runs the key's trigger, so a blurb
	 * rebuilt by the trigger sees the new value.
	 */
	public void setTaskerValue(String key, boolean value) {
		getExtraBundle().putBoolean(key, value);
		checkValueTrigger(key);
	}

	public void setTaskerValue(String key, int value) {
		getExtraBundle().putInt(key, value);
		checkValueTrigger(key);
	}

	public void setTaskerValue(int key, String value,
			boolean prepareForReplacement) {
		setTaskerValue(getString(key), value, prepareForReplacement);
	}

	public void setTaskerValue(String key, String value,
			boolean prepareForReplacement) {
		getExtraBundle().putString(key, value);
		if (prepareForReplacement) {
			ArrayList<String> varsToReplace = getVariablesToReplace();
			if (!varsToReplace.contains(key))
				varsToReplace.add(key);
		}
		checkValueTrigger(key);
	}

	public void setTaskerValue(int key, Set<String> value) {
		setTaskerValue(getString(key), value);
	}

	/**
	 * Copies the set in its iteration order and stores it as a String array, like list values.
	 */
	public void setTaskerValue(String key, Set<String> value) {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (String current : value) {
			arrayList.add(current);
		}
		setTaskerValue(key, arrayList);
	}

	public void setTaskerValue(int key, ArrayList<String> value) {
		setTaskerValue(getString(key), value);
	}

	public void setTaskerValue(String key, ArrayList<String> value) {
		getExtraBundle().putStringArray(key,
				value.toArray(new String[value.size()]));
		checkValueTrigger(key);
	}

	/**
	 * Plain string writes use prepareForReplacement = true.
	 */
	public void setTaskerValue(String key, String value) {
		setTaskerValue(key, value, true);
	}

	public void setTaskerValue(int key, String value) {
		setTaskerValue(getString(key), value);
	}

	/**
	 * Static version. Includes a context so that it can check the default
	 * value.
	 */
	public static String getTaskerValue(Context context, Intent intent,
			String key) {
		return getTaskerValueString(context, intent, key, false);
	}

	/**
	 * Resolution order. First the bundle string: with the check flag on, a value that still begins
	 * with % counts as an unfilled variable and gives null. A key absent from an existing bundle
	 * also returns null at once. Only an empty string or a missing bundle reaches the new-intent
	 * check, which then returns the stored default. Example: "" on a new intent gives the
	 * preference default; "%x" with the check gives null.
	 */
	private static String getTaskerValueString(Context context, Intent intent,
			String key, boolean checkIfTaskerVarHasValue) {
		Bundle pluginExtras = intent
				.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		if (pluginExtras != null) {
			String string = pluginExtras.getString(key);
			if (checkIfTaskerVarHasValue && string != null
					&& string.startsWith("%"))
				return null;
			if (!"".equals(string))
				return string;
		}

		boolean justCreated = intent.getBooleanExtra(EXTRA_IS_NEW, false);
		if (justCreated) {
			String defaultValue = getTaskerDefaultValue(context, key);
			return defaultValue;
		}
		return null;
	}

	/**
	 * Static writer for any intent. It creates the bundle extra when missing and runs no triggers.
	 */
	public static void setTaskerValue(Intent intent, String key, String value) {
		Bundle extraBundle = intent
				.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		if (extraBundle == null) {
			extraBundle = new Bundle();
			intent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", extraBundle);
		}
		extraBundle.putString(key, value);
	}

	/**
	 * Runs the Runnable registered for key synchronously, on the caller's thread.
	 */
	private void checkValueTrigger(String key) {
		if (keyTriggers != null && keyTriggers.containsKey(key)) {
			Runnable triggerAction = keyTriggers.get(key);
			triggerAction.run();
		}
	}

	/**
	 * Uses the subclass's trigger keys, or failing those every registered key code, including the
	 * two ID keys. The array is resolved once. Registering again on later calls is harmless,
	 * because addValueTrigger ignores keys it already has.
	 */
	protected void addValueTriggers() {
		if (valueTriggers == null) {
			valueTriggers = getValueTriggerKeys();
			if (valueTriggers == null || valueTriggers.length == 0) {
				List<String> keycodeList = getKeyCodeList();
				valueTriggers = new String[keycodeList.size()];
				int i = 0;
				for (String keycode : keycodeList) {
					valueTriggers[i++] = keycode;
				}
			}
		}
		addSetStringBlurbTriggers(valueTriggers);
	}

	public void addValueTrigger(int key, Runnable runnable) {
		addValueTrigger(getString(key), runnable);
	}

	public void addValueTrigger(String key, Runnable runnable) {
		if (keyTriggers == null)
			keyTriggers = new HashMap<String, Runnable>();
		if (!keyTriggers.containsKey(key))
			keyTriggers.put(key, runnable);
	}

	public ArrayList<String> getTaskerValueArrayList(int key) {
		return getTaskerValueArrayList(this, getString(key));
	}

	public ArrayList<String> getTaskerValueArrayList(String key) {
		return getTaskerValueArrayList(this, key);
	}

	/**
	 * Returns a new list that is never null: it is empty when the bundle or the key is missing.
	 */
	public static ArrayList<String> getTaskerValueArrayList(Intent intent,
			String key) {
		ArrayList<String> arrayList = new ArrayList<String>();
		Bundle pluginExtras = intent
				.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		if (pluginExtras != null) {
			String[] stringArray = pluginExtras.getStringArray(key);
			if (stringArray != null) {
				for (String curr : stringArray)
					arrayList.add(curr);
			}
		}
		return arrayList;
	}

	public String getTaskerValue(int key) {
		return getTaskerValue(getString(key));
	}

	/**
	 * Returns the Tasker value contained in the key passed in
	 * 
	 * @param key
	 *            The key of the value to get
	 * @return The Tasker value contained in the param
	 */
	public String getTaskerValue(String key) {
		return getTaskerValue(context, this, key);
	}

	public String getTaskerValueCheckTaskerVar(int key) {
		return getTaskerValueCheckTaskerVar(getString(key));
	}

	public String getTaskerValueCheckTaskerVar(String key) {
		return getTaskerValueString(context, this, key, true);
	}

	protected void requestQuery(Class<?> activityClass) {
		RequestQuerySetOk(context, activityClass);
	}

	/**
	 * Records "OK" as the last plugin message before broadcasting. The match object adds its
	 * extras before the pass-through message ID is attached.
	 */
	public static void RequestQuerySetOk(Context context,
			Class<?> activityClass, IntentTaskerConditionMatch conditionMatch) {
		Util.setLastPluginMessage(context, "OK", activityClass);
		Intent request = new Intent(
				"com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
				.putExtra(
						"com.twofortyfouram.locale.intent.extra.ACTIVITY",
						activityClass.getName());
		conditionMatch.applyToIntent(request);
		TaskerPlugin.Event.addPassThroughMessageID(request);
		context.sendBroadcast(request);
	}

	/**
	 * Same broadcast as the overload above, without condition-match extras.
	 */
	public static void RequestQuerySetOk(Context context,
			Class<?> activityClass) {
		Util.setLastPluginMessage(context, "OK", activityClass);
		Intent request = new Intent(
				"com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
				.putExtra(
						"com.twofortyfouram.locale.intent.extra.ACTIVITY",
						activityClass.getName());
		TaskerPlugin.Event.addPassThroughMessageID(request);
		context.sendBroadcast(request);
	}

	/**
	 * Requests are queued and sent from one background thread, 3 seconds apart. The queue is only
	 * touched under its own lock. The thread ends when it finds the queue still empty under that
	 * lock and clears requestOkQueueThread, so the next call starts a fresh thread. Interruptions
	 * during the pause are ignored.
	 */
	public static void RequestQuerySetOk(final Context context,
			RequestQuery requestQuery) {
		synchronized (requestOkQueue) {
			requestOkQueue.add(requestQuery);
			// Only one drain thread exists at a time. Later calls only enqueue.
			boolean isThreadStarted = requestOkQueueThread != null;
			if (!isThreadStarted) {
				// Drains the queue, waiting 3 seconds between requests
				requestOkQueueThread = new Thread() {
					@Override
					public void run() {
						while (true) {
							try {
								RequestQuery r;
								// removeFirst throws NoSuchElementException on an empty queue. The
								// catch below treats that as the signal to stop.
								synchronized (requestOkQueue) {
									r = requestOkQueue.removeFirst();
								}
								// isSetOk decides whether the "OK" last message is recorded before
								// the broadcast.
								if (r.isSetOk())
									requestOk(context, r.getClazz());
								else
									RequestQuery(context, r.getClazz());
								
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e1) {
								}
							} catch (NoSuchElementException e) {
								// Rechecks under the lock because a caller may enqueue between the
								// failed removeFirst and this point. That caller saw a non-null
								// thread, so it started none, and this thread must keep draining.
								synchronized (requestOkQueue) {
									if (!requestOkQueue.isEmpty())
										continue;
									requestOkQueueThread = null;
								}
								break;
							}
						}
					};
				};
				requestOkQueueThread.start();
			}
		}

	}

	/**
	 * Records "OK" as the last message, then sends a plain query broadcast.
	 */
	private static void requestOk(Context context, Class<?> activityClass) {
		Util.setLastPluginMessage(context, "OK", activityClass);
		RequestQuery(context, activityClass);
	}

	public static void RequestQuery(Context context, Class<?> activityClass) {
		RequestQuery(context, activityClass, null);
	}

	/**
	 * Passthrough data is optional and is attached only when non-null.
	 */
	public static void RequestQuery(Context context, Class<?> activityClass,
			Bundle passthroughData) {
		Intent request = new Intent(
				"com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
				.putExtra(
						"com.twofortyfouram.locale.intent.extra.ACTIVITY",
						activityClass.getName());
		TaskerPlugin.Event.addPassThroughMessageID(request);
		if (passthroughData != null)
			TaskerPlugin.Event.addPassThroughData(request, passthroughData);
		context.sendBroadcast(request);
	}

	/**
	 * The intent given to initFromIntent, kept so subclasses can read extras outside the key list.
	 */
	protected Intent originalIntent;

	/**
	 * For each registered key, reads its typed value from the intent's plugin bundle and writes it
	 * through the setters, so triggers fire. A missing boolean reads as false and a missing string
	 * array as an empty list.
	 */
	protected void initFromIntent(final Intent intent) {
		originalIntent = intent;
		doForAllKeys(new Action<String>() {
			@Override
			public void run(String stringKey) {
				String valueString = getTaskerValue(context, intent, stringKey);
				setTaskerValue(stringKey, valueString);
			}

		}, new Action<String>() {
			@Override
			public void run(String stringKey) {
				boolean valueBool = getTaskerValue(intent, stringKey, false);
				setTaskerValue(stringKey, valueBool);
			}

		}, new Action<String>() {
			@Override
			public void run(String stringKey) {
				int valueInt = getTaskerValue(intent, stringKey, -1);
				setTaskerValue(stringKey, valueInt);
			}

		}, new Action<String>() {
			@Override
			public void run(String stringKey) {
				ArrayList<String> valueList = getTaskerValueArrayList(intent,
						stringKey);
				setTaskerValue(stringKey, valueList);
			}

		});
	}

	/**
	 * Rebuilds the replacement list from scratch with every string and set key, minus any ignored
	 * keys. Any earlier list is replaced.
	 */
	public void setVariablesToReplaceFromKeys() {
		ArrayList<String> varsToReplace = new ArrayList<String>();
		List<Key> keyList = getKeyList();
		for (Key key : keyList) {
			String keyCode = key.code;
			if (key.type == stringType || key.type == setType)
				varsToReplace.add(keyCode);
		}
		setVariablesToReplace(varsToReplace);
	}

	/**
	 * Keys with a type tag outside the four known ones are skipped. The ID checks at the end mean
	 * that a source without IDs still leaves this object with an instance and a type ID.
	 */
	private void doForAllKeys(Action<String> doForStrings,
			Action<String> doForBools, Action<String> doForInts,
			Action<String> doForSets) {
		List<Key> keyList = getKeyList();
		for (Key key : keyList) {
			String stringKey = key.code;
			if (key.type == stringType) {
				doForStrings.run(stringKey);
				foundAny = true;
			} else if (key.type == boolType) {
				doForBools.run(stringKey);
				foundAny = true;
			} else if (key.type == intType) {
				doForInts.run(stringKey);
				foundAny = true;
			} else if (key.type == setType) {
				doForSets.run(stringKey);
				foundAny = true;
			}
		}
		createPluginInstanceIDIfDoesntExist();
		createPluginTypeIDIfDoesntExist();
	}

	/**
	 * Reads plain extras rather than the plugin bundle. A missing boolean is false and a missing
	 * int is -1.
	 */
	public void initFromRegularIntent(final Intent intent) {
		doForAllKeys(new Action<String>() {
			@Override
			public void run(String stringKey) {
				String valueString = intent.getStringExtra(stringKey);
				setTaskerValue(stringKey, valueString);
			}

		}, new Action<String>() {
			@Override
			public void run(String stringKey) {
				boolean valueBool = intent.getBooleanExtra(stringKey, false);
				setTaskerValue(stringKey, valueBool);
			}

		}, new Action<String>() {
			@Override
			public void run(String stringKey) {
				int valueInt = intent.getIntExtra(stringKey, -1);
				setTaskerValue(stringKey, valueInt);
			}

		}, new Action<String>() {
			@Override
			public void run(String stringKey) {
				ArrayList<String> valueList = intent
						.getStringArrayListExtra(stringKey);
				setTaskerValue(stringKey, valueList);
			}

		});
	}

	/**
	 * The URI is parsed with URI_INTENT_SCHEME, matching the flag toUri uses when storing it.
	 */
	protected void initFromStringIntent(String intentUri) {
		if (intentUri != null) {
			try {
				Intent intent = Intent.parseUri(intentUri,
						Intent.URI_INTENT_SCHEME);
				initFromRegularIntent(intent);
			} catch (URISyntaxException e1) {
			}
		}
	}

	/**
	 * Codes are listed in key-list order: subclass keys first, then the two ID keys.
	 */
	public List<String> getKeyCodeList() {
		ArrayList<String> keyCodeList = new ArrayList<String>();
		for (Key key : getKeyList()) {
			keyCodeList.add(key.code);
		}
		return keyCodeList;
	}

	/**
	 * keyList is assigned before addKeysToList runs. The add*Key helpers called from it therefore
	 * reach the list without rebuilding it. The two ID keys are appended last, so every copy loop
	 * carries them.
	 */
	private List<Key> getKeyList() {
		if (keyList == null) {
			keyList = new ArrayList<IntentTaskerPlugin.Key>();
			addKeysToList();
			addStringKey(R.string.config_tasker_plugin_instance_id);
			addStringKey(R.string.config_tasker_plugin_type_id);
		}
		return keyList;
	}

	protected void addKeysToList() {
		IntentTaskerProperties properties = getProperties();
		if (properties != null)
			properties.addKeysToList();
	}

	/**
	 * The add*Key helpers append even when the code is already present, so a duplicate key is
	 * visited twice by every loop.
	 */
	public void addBooleanKey(int key) {
		getKeyList().add(new Key(getString(key), boolType));
	}

	public void addStringKey(int key) {
		getKeyList().add(new Key(getString(key), stringType));
	}

	public void addSetKey(int key) {
		getKeyList().add(new Key(getString(key), setType));
	}

	public void addIntKey(int key) {
		getKeyList().add(new Key(getString(key), intType));
	}

	public void addBooleanKey(String key) {
		getKeyList().add(new Key(key, boolType));
	}

	public void addStringKey(String key) {
		getKeyList().add(new Key(key, stringType));
	}

	public void addSetKey(String key) {
		getKeyList().add(new Key(key, setType));
	}

	public void addIntKey(String key) {
		getKeyList().add(new Key(key, intType));
	}

	/**
	 * Static. An intent whose bundle has no instance ID, or has no bundle, gets EXTRA_IS_NEW =
	 * true.
	 */
	public static void setIsNewIntent(Context context, Intent intent) {
		String instanceId = getTaskerValue(
				context,
				intent,
				context.getString(R.string.config_tasker_plugin_instance_id));
		if (instanceId == null)
			intent.putExtra(EXTRA_IS_NEW, true);
	}

	/**
	 * The first call with no stored ID creates a random UUID and stores it. Later calls, and
	 * copies made through toRegularIntent, return that same value.
	 */
	public String getPluginInstanceID() {
		String id = getTaskerValue(R.string.config_tasker_plugin_instance_id);
		if (id == null) {
			id = UUID.randomUUID().toString();
			setPluginInstanceId(id);
		}
		return id;
	}

	public void setPluginInstanceId(String value) {
		setTaskerValue(R.string.config_tasker_plugin_instance_id, value);
	}

	/**
	 * When no type ID is stored, it defaults to the fully qualified class name, which isOfType
	 * compares against.
	 */
	public String getPluginTypeID() {
		String id = getTaskerValue(R.string.config_tasker_plugin_type_id);
		if (id == null) {
			id = getTypeName(this.getClass());
			setPluginTypeId(id);
		}
		return id;
	}

	public void setPluginTypeId(String value) {
		setTaskerValue(R.string.config_tasker_plugin_type_id, value);
	}

	public void createPluginInstanceIDIfDoesntExist() {
		getPluginInstanceID();
	}

	public void createPluginTypeIDIfDoesntExist() {
		getPluginTypeID();
	}

	public boolean foundAnyKeys() {
		return foundAny;
	}

	public static String getTypeName(Class<?> type) {
		return type.getName();
	}

	/**
	 * Compares the class name with the type ID stored in the intent. An intent without a stored
	 * type ID gives false.
	 */
	public static boolean isOfType(Context context, Intent intent,
			Class<?> type) {
		String intentType = getTypeName(type);
		String extraIntentType = getTaskerIntentType(context, intent);
		boolean equals = intentType.equals(extraIntentType);
		return equals;
	}

	/**
	 * Identity rests on the instance ID alone, so two objects with the same ID and different
	 * settings are equal. hashCode uses the same ID, keeping the two consistent.
	 */
	@Override
	public boolean equals(Object o) {
		IntentTaskerPlugin castedObject = (IntentTaskerPlugin) o;
		if (castedObject == null)
			return false;
		return castedObject.getPluginInstanceID().equals(getPluginInstanceID());
	}

	@Override
	public int hashCode() {
		return getPluginInstanceID().hashCode();
	}

	public static String getTaskerIntentType(Context context, Intent intent) {
		return getTaskerValue(context, intent,
				context.getString(R.string.config_tasker_plugin_type_id));
	}

	/**
	 * Looks up value in one resource array and returns the entry at the same index in the parallel
	 * array. No match gives null.
	 */
	public String getValueDescription(int valuesId, int entriesId, String value) {
		String[] entries = context.getResources().getStringArray(entriesId);
		String[] values = context.getResources().getStringArray(valuesId);
		for (int i = 0; i < values.length; i++) {
			String currValue = values[i];
			if (currValue.equals(value))
				return entries[i];
		}
		return null;
	}

	public String getNullIfEmpty(String textValue) {
		return com.fenvolia.common.Util.getNullIfEmpty(textValue);
	}

	/**
	 * Saves the plain-intent form as a URI preference, which the String-preference constructor
	 * reads back.
	 */
	public void storeUri(String screenPreferenceKey) {
		String uri = toUri();
		Preferences.setScreenPreference(context, screenPreferenceKey, uri);
	}

	public String toUri() {
		return toRegularIntent().toUri(Intent.URI_INTENT_SCHEME);
	}

	/**
	 * Inverse of initFromRegularIntent: each key's current value becomes a plain extra. Strings go
	 * through getTaskerValue, so a new intent's empty values come out as stored defaults. A
	 * missing int is written as -1.
	 */
	public Intent toRegularIntent() {
		final Intent intent;
		if (getConfigActivity()!=null)
			intent = new Intent(context, getConfigActivity());
		else
			intent=new Intent();
		doForAllKeys(new Action<String>() {
			@Override
			public void run(String stringKey) {
				String valueString = getTaskerValue(stringKey);
				intent.putExtra(stringKey, valueString);
			}

		}, new Action<String>() {
			@Override
			public void run(String stringKey) {
				boolean valueBool = getTaskerValue(stringKey, false);
				intent.putExtra(stringKey, valueBool);
			}

		}, new Action<String>() {
			@Override
			public void run(String stringKey) {
				int valueInt = getTaskerValue(stringKey, -1);
				intent.putExtra(stringKey, valueInt);
			}

		}, new Action<String>() {
			@Override
			public void run(String stringKey) {
				ArrayList<String> valueList = getTaskerValueArrayList(stringKey);
				intent.putExtra(stringKey, valueList);
			}

		});
		return intent;
	}

	/**
	 * One registered key: its string code and one of the type tags above.
	 */
	public static class Key {
		public String code;
		public int type;

		public Key(String code, int type) {
			this.code = code;
			this.type = type;
		}
	}

	public void fillLocalVarsAndValues(HashMap<String, String> varsAndValues) {

	}

	public static <T> HashMap<String, String> getLocalVarAndValues(
			Context context, String varPrefix, T lastTrigger) {
		return getLocalVarAndValues(context, varPrefix, lastTrigger, null);
	}

	/**
	 * Two modes. A single object is expanded field by field. An ArrayList has each element
	 * expanded with a 1-based suffix, and the first element also under the bare name. Example:
	 * field "name" over two elements gives name1, name2, and name equal to name1. A field that
	 * throws IllegalArgumentException is skipped.
	 */
	public static <T> HashMap<String, String> getLocalVarAndValues(
			Context context, String varPrefix, T lastTrigger,
			ArrayList<String> onlyAddTheseTaskerVariables) {
		HashMap<String, String> localVarsAndValues = new HashMap<String, String>();
		if (lastTrigger != null) {
			if (!ArrayList.class
					.isAssignableFrom(lastTrigger.getClass())) {
				ArrayList<TaskerVariableClass> vars = BroadcastReceiverQuery
						.getTaskerVariableClasses(context, varPrefix,
								lastTrigger, false);
				for (TaskerVariableClass var : vars) {
					try {
						String varName = var.getOriginalName();
						// Calendar fields expand into the derived minute, hour, date and timespan
						// variables. Index 0 adds no numeric suffix.
						if (var.isCalendar()) {
							Calendar calendar = var
									.getValueCalendar(lastTrigger);
							addCalendarVariable(localVarsAndValues, varName,
									calendar, 0, onlyAddTheseTaskerVariables);
						} else {
							// Multi-valued fields are filtered by name plus "()" and expanded as
							// name1..nameN. Example: ["a","b"] gives name1=a, name2=b.
							if (shouldAdd(varName,
									onlyAddTheseTaskerVariables,
									var.isMultiple())) {
								if (var.isMultiple()) {
									String[] valueArray = var
											.getValueArray(lastTrigger);
									addArrayVariable(localVarsAndValues,
											varName, valueArray);
								} else
									localVarsAndValues.put(varName,
											var.getValue(lastTrigger));
							}
						}
					} catch (IllegalArgumentException e) {
					}
				}
			} else {
				ArrayList<TaskerVariableClass> vars = null;
				int i = 1;
				for (Object currData : (ArrayList<?>) lastTrigger) {
					// Field descriptors are resolved from the first element only and reused for
					// every later element.
					if (vars == null)
						vars = BroadcastReceiverQuery.getTaskerVariableClasses(
								context, varPrefix, currData, false);
					for (TaskerVariableClass var : vars) {
						try {
							String varNameOriginal = var.getOriginalName();
							String varName = varNameOriginal + i;
							String varValue;
							if (var.isCalendar()) {
								Calendar calendar = var.getValueCalendar(currData);
									addCalendarVariable(localVarsAndValues, varNameOriginal,
										calendar, i, onlyAddTheseTaskerVariables);
							} else {
								if (shouldAdd(varNameOriginal,
										onlyAddTheseTaskerVariables,
										var.isMultiple())) {
									if (var.isMultiple()) {
										String[] valueArray = var
												.getValueArray(currData);
										// In list mode a multi-valued field is joined with "=:="
										// into one variable per element instead of being expanded
										// by index.
										if (valueArray != null) {
											localVarsAndValues.put(varName, com.fenvolia.common.Util
													.join(valueArray, "=:="));
											if (i == 1)
												localVarsAndValues
														.put(varNameOriginal,
																com.fenvolia.common.Util.join(
																		valueArray,
																		"=:="));
										}
									} else {
										varValue = var.getValue(currData);
										localVarsAndValues.put(varName, varValue);
										if (i == 1) {
											localVarsAndValues.put(varNameOriginal,
													varValue);
										}
									}
								}
							}
						} catch (IllegalArgumentException e) {
						}
					}
					i++;
				}
			}
		}
		return localVarsAndValues;
	}

	/**
	 * Example: varName "x" with ["a","b"] gives x1=a and x2=b. A null array adds nothing.
	 */
	public static void addArrayVariable(
			HashMap<String, String> localVarsAndValues, String varName,
			String[] valueArray) {
		if (valueArray != null) {
			int i = 1;
			for (String valArray : valueArray) {
				localVarsAndValues.put(varName + i, valArray);
				i++;
			}
		}
	}

	/**
	 * Every derived name is varName plus a fixed field name, and each is filtered on its own.
	 * Month is 1-based because Calendar.MONTH starts at 0. Commas are removed from the friendly
	 * date and time. The timespan values are measured from now to the calendar's time.
	 */
	public static void addCalendarVariable(
			HashMap<String, String> localVarsAndValues, String varName,
			Calendar calendar, int currVarIndex,
			ArrayList<String> onlyAddTheseTaskerVariables) {
		if (calendar != null) {
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "minute",
					Integer.toString(calendar.get(Calendar.MINUTE)),
					currVarIndex, onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "hour",
					Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)),
					currVarIndex, onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "day",
					Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)),
					currVarIndex, onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "month",
					Integer.toString(calendar.get(Calendar.MONTH) + 1),
					currVarIndex, onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "year",
					Integer.toString(calendar.get(Calendar.YEAR)),
					currVarIndex, onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName
					+ "friendlydate",
					sdf.format(calendar.getTime()).replace(",", ""),
					currVarIndex, onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName
					+ "friendlytime",
					sdfTime.format(calendar.getTime()).replace(",", ""),
					currVarIndex, onlyAddTheseTaskerVariables);
			Time time = new Time();
			time.set(calendar.getTimeInMillis());
			TimeToNow timespan = new TimeToNow(time);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "seconds",
					timespan.getTimespan().getSecondsString(), currVarIndex,
					onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "secondsc",
					timespan.getTimespan().getSecondsCumulativeString(),
					currVarIndex, onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "minutes",
					timespan.getTimespan().getMinutesString(), currVarIndex,
					onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "minutesc",
					timespan.getTimespan().getMinutesCumulativeString(),
					currVarIndex, onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "hours",
					timespan.getTimespan().getHoursString(), currVarIndex,
					onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "hoursc",
					timespan.getTimespan().getHoursCumulativeString(),
					currVarIndex, onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "days",
					timespan.getTimespan().getDaysString(), currVarIndex,
					onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "daysc",
					timespan.getTimespan().getDaysCumulativeString(),
					currVarIndex, onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "months",
					timespan.getTimespan().getMonthsString(), currVarIndex,
					onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "monthsc",
					timespan.getTimespan().getMonthsCumulativeString(),
					currVarIndex, onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "years",
					timespan.getTimespan().getYearsString(), currVarIndex,
					onlyAddTheseTaskerVariables);
			addIfOnlyAddTheseContains(localVarsAndValues, varName + "yearsc",
					timespan.getTimespan().getYearsCumulativeString(),
					currVarIndex, onlyAddTheseTaskerVariables);
		}
	}

	/**
	 * The index becomes a suffix only when positive. Example: "dateminute" at index 2 stores
	 * "dateminute2". At index 1 it stores both "dateminute1" and "dateminute". At index 0 it
	 * stores only "dateminute".
	 */
	private static void addIfOnlyAddTheseContains(
			HashMap<String, String> localVarsAndValues, String varName,
			String value, int currIndex,
			ArrayList<String> onlyAddTheseTaskerVariables) {
		if (shouldAdd(varName, onlyAddTheseTaskerVariables, false)) {
			localVarsAndValues.put(varName + (currIndex > 0 ? currIndex + "" : ""), value);
			if (currIndex == 1)
				localVarsAndValues.put(varName, value);
		}
	}

	/**
	 * A null filter admits every name. Multi-valued names must appear with "()" in the filter,
	 * e.g. "tags()".
	 */
	public static boolean shouldAdd(String varName,
			ArrayList<String> onlyAddTheseTaskerVariables, boolean isMultiple) {
		String varNameWithModifier = varName + (isMultiple ? "()" : "");
		return onlyAddTheseTaskerVariables == null
				|| onlyAddTheseTaskerVariables.contains(varNameWithModifier);
	}

	/**
	 * Adds a name/label descriptor when the filter admits the name.
	 */
	private static void addIfOnlyAddTheseContains(
			ArrayList<TaskerVariableClass> taskerVariables, String varName,
			String label, ArrayList<String> onlyAddTheseTaskerVariables) {
		if (shouldAdd(varName, onlyAddTheseTaskerVariables, false)) {
			taskerVariables.add(new TaskerVariableClass(varName, label));
		}
	}

	/**
	 * Uses the same name suffixes as addCalendarVariable, so the advertised variables match the
	 * ones produced at runtime and one filter list serves both.
	 */
	public static void addCalendarVariablesToActivityResult(
			ArrayList<TaskerVariableClass> taskerVariables,
			TaskerVariableClass var,
			ArrayList<String> onlyAddTheseTaskerVariables) {
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "minute",
				var.getLabel() + ": Minute", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "hour",
				var.getLabel() + ": Hour", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "day",
				var.getLabel() + ": Day", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "month",
				var.getLabel() + ": Month", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "year",
				var.getLabel() + ": Year", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName()
				+ "friendlydate", var.getLabel()
				+ ": Friendly, human readable Date", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName()
				+ "friendlytime", var.getLabel()
				+ ": Friendly, human readable Time", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "seconds",
				var.getLabel() + ": Seconds to go", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "secondsc",
				var.getLabel() + ": Cummulative Seconds to go ",
				onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "minutes",
				var.getLabel() + ": Minutes to go", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "minutesc",
				var.getLabel() + ": Cummulative Minutes to go",
				onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "hours",
				var.getLabel() + ": Hours to go", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "hoursc",
				var.getLabel() + ": Cummulative Hours to go",
				onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "days",
				var.getLabel() + ": Days to go", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "daysc",
				var.getLabel() + ": Cummulative Days to go",
				onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "months",
				var.getLabel() + ": Months to go", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "monthsc",
				var.getLabel() + ": Cummulative Months to go",
				onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "years",
				var.getLabel() + ": Years to go", onlyAddTheseTaskerVariables);
		addIfOnlyAddTheseContains(taskerVariables, var.getName() + "yearsc",
				var.getLabel() + ": Cummulative Years to go",
				onlyAddTheseTaskerVariables);
	}

	/**
	 * The last plugin message stored in screen preferences. fillLocalVarsAndValues parses it.
	 */
	public static String getLastMessage(Context context) {
		return Preferences
				.getScreenPreference(context, LAST_MESSAGE);
	}

	protected HashMap<String, String> fillLocalVarsAndValues(
			HashMap<String, String> localVarsAndValues, String varMessage,
			String varCommand, String varParamPrefix) {
		String lastMessageString = getLastMessage(context);
		return fillLocalVarsAndValues(lastMessageString, localVarsAndValues,
				varMessage, varCommand, varParamPrefix);
	}

	/**
	 * Puts the parsed message under varMessage and its params under varParamPrefix1.. . One
	 * command goes under varCommand; several go under varCommand1... Example: commands [a, b] give
	 * cmd1=a and cmd2=b. A message that does not parse leaves the map unchanged.
	 */
	protected HashMap<String, String> fillLocalVarsAndValues(
			String lastMessageString,
			HashMap<String, String> localVarsAndValues, String varMessage,
			String varCommand, String varParamPrefix) {
		MessageAndCommand mc = Util.getMessageAndCommand(lastMessageString);
		if (mc != null) {
			localVarsAndValues.put(varMessage, mc.getMessage());
			int i = 1;
			for (String param : mc.getCommandParams()) {
				localVarsAndValues.put(varParamPrefix + i, param);
				i++;
			}
			if (mc.getCommand().size() == 1)
				localVarsAndValues.put(varCommand, mc.getCommand().get(0));
			else if (mc.getCommand().size() > 1)
				for (int index = 0; index < mc.getCommand().size(); index++) {
					localVarsAndValues.put(varCommand + (index + 1),
							mc.getCommand().get(index));
				}

		}

		return localVarsAndValues;
	}

	public String getEntryFromListValue(int stringArrayId, int entriesId,
			String value) {
		return getEntryFromListValue(context, stringArrayId, entriesId, value);
	}

	/**
	 * A null value gives null without loading resources. Otherwise this is a parallel-array
	 * lookup.
	 */
	public static String getEntryFromListValue(Context context,
			int stringArrayId, int entriesId, String value) {
		String entry = null;
		if (value != null) {
			String[] allValues = context.getResources().getStringArray(
					stringArrayId);
			String[] entries = context.getResources().getStringArray(entriesId);
			for (int i = 0; i < allValues.length; i++) {
				String currValue = allValues[i];
				if (currValue.equals(value)) {
					return entries[i];
				}
			}
		}
		return entry;
	}

	protected String getEntryFromListValue(int stringArrayId, int entriesId,
			ArrayList<String> valueList) {
		return getEntryFromListValue(stringArrayId, entriesId, valueList, ",");
	}

	/**
	 * Output follows resource-array order, not list order. Listed values missing from the array
	 * are dropped. Example: values [x,y,z], entries [X,Y,Z], list [z,x] gives "X,Z". An empty or
	 * null list gives null.
	 */
	protected String getEntryFromListValue(int stringArrayId, int entriesId,
			ArrayList<String> valueList, String separator) {
		StringBuilder sb = new StringBuilder();
		String entry = null;
		if (valueList != null && valueList.size() != 0) {
			String[] allValues = context.getResources().getStringArray(
					stringArrayId);
			String[] entries = context.getResources().getStringArray(entriesId);
			int count = 0;
			for (int i = 0; i < allValues.length; i++) {
				String currValue = allValues[i];
				if (valueList.contains(currValue)) {
					if (count > 0)
						sb.append(separator);
					sb.append(entries[i]);
					count++;
				}
			}
			entry = sb.toString();
		}
		return entry;
	}

	/**
	 * Hooks from here to the end return null or do nothing unless a subclass overrides them.
	 */
	protected String getVarNamePrefix() {
		return null;
	}

	protected ArrayList<String> getOnlyAddTheseTaskerVariables() {
		return null;
	}

	/**
	 * Computed once per instance, then served from the cached field.
	 */
	protected boolean isAlpha() {
		if (isAlpha == null)
			isAlpha = AutoApps.isAlpha(context);
		return isAlpha;
	}

	/**
	 * A key/default pair supplied through fillDefaultValues. setDefaultValues stores only Boolean
	 * and String values.
	 */
	protected static class DefaultValue {
		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		private String key;

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		private Object value;

		public DefaultValue(String key, Object value) {
			super();
			this.key = key;
			this.value = value;
		}

	}

	public ArrayList<String> getFieldsToGet() {
		return null;
	}

	public void setFieldsToGet(ArrayList<String> value) {

	}

	public ArrayList<TaskerVariableClass> getTaskerVariables() {
		return null;
	}

	public ArrayList<TaskerVariableClass> getSelectedTaskerVariables() {
		return null;
	}

	public String getFieldsToGetEntry() {
		return null;
	}
}
