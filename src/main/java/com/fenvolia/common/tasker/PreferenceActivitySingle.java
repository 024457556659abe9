/*
 * Base settings screen for a plugin action. It loads preferences from a layout resource, fills
 * them from the incoming intent, and on back collects them into a fresh intent that becomes the
 * activity result. onCreate inflates the preferences, shows ads, builds the tag list and fills the
 * fields-to-get choices, then calls fillPrefsFromIntent. doForAllPrefs walks the keys from
 * getKeyCodeList, and doForPref hands each found preference to a DoDependendingOnPrefType visitor
 * by its exact class. Three visitors exist: fill from the intent, read stored screen values back,
 * or reset. The cached taskerIntent, taskerVars and fieldstogetPref carry state between these
 * steps.
 */
package com.fenvolia.common.tasker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.RingtonePreference;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.appupdates.AppUpdates;
import com.fenvolia.common.Ads;
import com.fenvolia.common.InstalledApp;
import com.fenvolia.common.InstalledApps;
import com.fenvolia.common.MultipleOnPreferenceClickListener;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.collections.CollectionUtils;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.dialogs.DialogAds;
import com.fenvolia.common.dialogs.DialogChooseString;
import com.fenvolia.common.dialogs.DialogOkCancel;
import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common8.Api;
import com.fenvolia.systemicons.SystemIconPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Subclasses must supply getLayoutId, both instantiateTaskerIntent overloads and isResultValid.
 * The other protected methods are hooks whose defaults do nothing or return a neutral value.
 */
public abstract class PreferenceActivitySingle<TIntent extends IntentTaskerPlugin> extends PreferenceActivity {
    /**
     * Marks an absent checkbox resource in manageEnabledPrefs. The shorter overloads pass it for
     * the checkboxes a screen does not have, so those are neither read nor touched.
     */
    protected static final int EMPTY_RES = -1;
    /**
     * Default return of isSynchronous. doForAllPrefs requests a timeout only for values strictly
     * greater than this, so 0 or any positive number of milliseconds is sent.
     */
    protected static final int NOT_SYNCHRONOUS_TIMEOUT = -1000;

    private static final String MULTI_SELECT_SEPARATOR = "|";
    /**
     * Must match the whole name: one or more lowercase letters a to z. For example "count" passes,
     * while "Count", "my_var" and "var1" fail.
     */
    private static Pattern patternVar = Pattern.compile("[a-z]+");
    /**
     * Set to this at the start of onCreate. Helpers such as getStringSpecific and the anonymous
     * listeners go through it, so they need onCreate to have run.
     */
    protected PreferenceActivitySingle<TIntent> context;
    /**
     * Looked up only on Honeycomb or later. When it is non-null, getOnlyAddTheseTaskerVariables
     * limits the class-derived variables to the chosen fields.
     */
    MultiSelectListPreference fieldstogetPref;
    /**
     * One combined listener per preference key, so repeated addEditTextPrefListener calls stack
     * listeners onto it instead of replacing the preference's single click listener.
     */
    private HashMap<String, MultipleOnPreferenceClickListener> editTextPrefsListeners = new HashMap<String, MultipleOnPreferenceClickListener>();
    /**
     * Cache filled by whichever getTaskerIntent overload runs first. Later calls return it
     * unchanged and ignore their argument.
     */
    private TIntent taskerIntent;

    /**
     * Created near the end of onCreate; onResume and onPause forward to it.
     */
    private Ads ads;
    /**
     * Variable names taken from the incoming extras and offered by the tag button. When it is
     * empty, createTagIcon adds no button.
     */
    private ArrayList<String> taskerVars;
    /**
     * HTML description attached to the err and errmsg variables in getManualVarNames.
     */
    @SuppressWarnings("deprecation")
    public static final String HTML_LABEL_ERROR = "Only available if you select <b>Continue Task After Error</b> and the action ends in error";
    /**
     * Handle returned by DialogAds.show in showAds.
     */
    protected DialogAds dialogAds;

    /**
     * Passed both to DialogAds.show and to the Ads constructor, so one override controls both.
     */
    protected boolean shouldShowAds() {
        return false;
    }

    /**
     * Checked only after the ads dialog closes. When true, the screen finishes, with or without a
     * result depending on shouldFinishWithTaskerIntentAfterAds.
     */
    protected boolean shouldCloseAfterAds() {
        return false;
    }

    /**
     * Only matters when shouldCloseAfterAds is true. If it is true, finishWithTaskerIntent builds
     * and validates the result; if false, finish runs without setting a result here.
     */
    protected boolean shouldFinishWithTaskerIntentAfterAds() {
        return true;
    }

    ;

    /**
     * Runs first in the ads-closed callback, before any decision to close the screen.
     */
    protected void doAfterClosingAds() {

    }

    /**
     * The callback order is the hook first, then an optional close. A close through
     * finishWithTaskerIntent may still show the invalid-settings dialog instead of finishing.
     */
    protected void showAds() {
        dialogAds = DialogAds.show(this, shouldShowAds(), new Runnable() {

            @Override
            public void run() {
                doAfterClosingAds();
                if (shouldCloseAfterAds()) {
                    if (shouldFinishWithTaskerIntentAfterAds())
                        finishWithTaskerIntent();
                    else
                        finish();
                }
            }
        });
    }


    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setAppsMultiListPreference(final
                                           @SuppressWarnings("deprecation")
                                           MultiSelectListPreference appsPref) {
        // Stays disabled until the installed-app list arrives through the callback. A null or
        // empty list leaves it disabled.
        appsPref.setEnabled(false);
        Util.getInstalledApps(context, new Action<InstalledApps>() {


            @Override
            public void run(final InstalledApps apps) {
                if (apps == null || apps.size() == 0)
                    return;
                appsPref.setEnabled(true);
                appsPref.setSummary("Choose which apps' notifications you want to intercept.");
                // Entries show app names and entry values store package names, so the saved
                // selection is a set of package names.
                setListPreferenceValues(appsPref, apps,
                        new CollectionUtils.IFunc<InstalledApp, String>() {


                            @Override
                            public String run(InstalledApp app) {
                                return app.getName();
                            }
                        },
                        new CollectionUtils.IFunc<InstalledApp, String>() {
                            @Override
                            public String run(InstalledApp app) {
                                return app.getPck();
                            }
                        }
                );
            }
        }, true);
    }

    /**
     * Entries come from each item's getName and the stored values from its getId, both in list
     * order.
     */
    protected <TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> void setListPreferenceValues(final ListPreference listPreference, TArrayList list) {
        setListPreferenceValues(listPreference, list, new CollectionUtils.IFunc<TItem, String>() {


            @Override
            public String run(TItem item) {
                return item.getName();
            }
        }, new CollectionUtils.IFunc<TItem, String>() {


            @Override
            public String run(TItem item) {
                return item.getId();
            }
        });
    }

    /**
     * Entries show each variable's label and the stored values are its name.
     */
    protected void setListPreferenceValuesFromTaskerVariables(final MultiSelectListPreference listPreference, ArrayList<TaskerVariableClass> list) {
        setListPreferenceValues(listPreference, list, new CollectionUtils.IFunc<TaskerVariableClass, String>() {


            @Override
            public String run(TaskerVariableClass item) {
                return item.getLabel();
            }
        }, new CollectionUtils.IFunc<TaskerVariableClass, String>() {


            @Override
            public String run(TaskerVariableClass item) {
                return item.getName();
            }
        });
    }

    protected <T, TList extends ArrayList<T>> void setListPreferenceValues(final ListPreference listPreference, TList inputs, final CollectionUtils.IFunc<T, String> getNameFunc, final CollectionUtils.IFunc<T, String> getIdFunc) {
        // A null noneString means no leading empty choice is added.
        setListPreferenceValues(listPreference, inputs, getNameFunc, getIdFunc, null);
    }

    /**
     * When noneString is given, it is put first with an empty value so entries and values stay
     * aligned by index. For example, names [A, B], ids [a, b] and noneString "None" give entries
     * [None, A, B] and values ["", a, b]. A null listPreference is ignored.
     */
    protected <T, TList extends ArrayList<T>> void setListPreferenceValues(final ListPreference listPreference, TList inputs, final CollectionUtils.IFunc<T, String> getNameFunc, final CollectionUtils.IFunc<T, String> getIdFunc, String noneString) {
        if (listPreference != null) {
            List<String> names = CollectionUtils.select(inputs, getNameFunc);
            List<String> ids = CollectionUtils.select(inputs, getIdFunc);
            if (noneString != null) {
                names.add(0, noneString);
                ids.add(0, "");
            }
            final String[] namesArray = names.toArray(new String[names.size()]);
            final String[] idsArray = ids.toArray(new String[ids.size()]);
            // Both arrays come from the same inputs in the same order, so entry i matches value i.
            listPreference.setEntryValues(idsArray);
            listPreference.setEntries(namesArray);
        }
    }

    /**
     * Separate overload because MultiSelectListPreference is not a ListPreference. It never adds a
     * none choice.
     */
    @SuppressLint("NewApi")
    protected <T, TList extends ArrayList<T>> void setListPreferenceValues(final MultiSelectListPreference listPreference, TList inputs, final CollectionUtils.IFunc<T, String> getNameFunc, final CollectionUtils.IFunc<T, String> getIdFunc) {
        if (listPreference != null) {
            List<String> names = CollectionUtils.select(inputs, getNameFunc);
            List<String> ids = CollectionUtils.select(inputs, getIdFunc);
            final String[] namesArray = names.toArray(new String[names.size()]);
            final String[] idsArray = ids.toArray(new String[ids.size()]);
            listPreference.setEntryValues(idsArray);
            listPreference.setEntries(namesArray);
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any helper that uses context, including the exception handler and
        // getStringSpecific.
        context = this;
        // Uncaught exceptions from then on go to notifyException, which subclasses may override.
        Util.setUncaughtExceptionHandler(new Action<Throwable>() {

            @Override
            public void run(Throwable ex) {
                notifyException(ex);
            }
        });
        // Preferences must be inflated before any findPreference below, including the lookups in
        // fillPrefsFromIntent.
        addPreferencesFromResource(getLayoutId());
        showAds();
        AppUpdates.showAppUpdates(context);

        //Make var list to show in alert button
        taskerVars = new ArrayList<String>();
        // Copies the relevant-variable names from the incoming extras for the tag button.
        for (String tag : getRelevantVariableListToShowInTag()) {
            taskerVars.add(tag);
        }

        // Hook that runs before values are filled. The default creates the cached intent from
        // getIntent.
        doBeforeSettingPrefValues();

        // MultiSelectListPreference needs API 11, so on older devices fieldstogetPref stays null
        // and no field filtering happens.
        if (Api.isMin(Build.VERSION_CODES.HONEYCOMB)) {
            fieldstogetPref = (MultiSelectListPreference) findPreference(getString(R.string.config_FieldsToGet));
            if (fieldstogetPref != null) {
                // Choices are the variables derived from getLastUpdateClass with the screen's
                // prefix.
                setListPreferenceValuesFromTaskerVariables(fieldstogetPref, BroadcastReceiverQuery.getTaskerVariableClassesFromClass(getVarNamePrefix(), getLastUpdateClass(), true));
            }
        }

        //This will instantiate the task intent and fill the preferences with the respective
        //values from the tasker intent
        final Intent intent = getTaskerIntent(getIntent());
        // Fills widgets and stored screen values from the cached intent, so
        // getTaskerIntentFromValues later reads back the same values unless the user changes them.
        fillPrefsFromIntent(intent);


        // Created after showAds; onResume depends on it being set.
        ads = new Ads(this, shouldShowAds(), false);
        doAfterOnCreated();
    }


    /**
     * Returns the names whose tags are offered in text dialogs; subclasses may override it.
     */
    public String[] getRelevantVariableListToShowInTag() {
        return TaskerPlugin.getRelevantVariableList(getIntent().getExtras());
    }

    /**
     * Runs the fill visitor on the cached intent (no fresh copy). For each key it reads the value,
     * writes it back onto the cached intent, updates the widget where it can and stores it as a
     * screen preference.
     */
    public void fillPrefsFromIntent(final Intent intent) {
        doForAllPrefs(false,
                new DoDependendingOnPrefType<TIntent>() {
                    @Override
                    public void doForListPreference(TIntent taskerIntent, String key, ListPreference pref) {
                        String taskerValue = IntentTaskerActionPlugin.getTaskerValue(context, intent, key);
                        taskerIntent.setTaskerValue(key, taskerValue);
                        pref.setValue(taskerValue);
                        Preferences.setScreenPreference(context, key, taskerValue);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void doForEditTextPreference(final TIntent taskerIntent, final String key, final EditTextPreference pref) {
                        String taskerValue = IntentTaskerActionPlugin.getTaskerValue(context, intent, key);
                        taskerIntent.setTaskerValue(key, taskerValue);
                        Preferences.setScreenPreference(context, key, taskerValue);
                        // Besides the text, every edit-text preference gets a click listener that
                        // adds the tag button to its dialog.
                        pref.setText(taskerValue);


                        addTagIconToPreferenceDialog(pref);
                    }

                    @Override
                    public void doForCheckBoxPreference(TIntent taskerIntent, String key, CheckBoxPreference pref) {
                        // A missing key reads as false.
                        Boolean taskerValue = taskerIntent.getTaskerValue(intent, key, false);
                        taskerIntent.setTaskerValue(key, taskerValue);
                        pref.setChecked(taskerValue);
                        Preferences.setScreenPreference(context, key, taskerValue);
                    }

                    @Override
                    public void doForRingtonePreference(TIntent taskerIntent, String key, RingtonePreference pref) {
                        String taskerValue = IntentTaskerActionPlugin.getTaskerValue(context, intent, key);
                        taskerIntent.setTaskerValue(key, taskerValue);
                        // Ringtone and system-icon values are stored but not pushed into the
                        // widget.
                        Preferences.setScreenPreference(context, key, taskerValue);
                    }

                    @Override
                    public void doForSystemIconPreference(TIntent taskerIntent, String key, Preference pref) {
                        String taskerValue = IntentTaskerActionPlugin.getTaskerValue(context, intent, key);
                        taskerIntent.setTaskerValue(key, taskerValue);
                        Preferences.setScreenPreference(context, key, taskerValue);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void doForMultiSelectListPreference(TIntent taskerIntent, String key, MultiSelectListPreference pref) {
                        // The list becomes a set, so duplicate values collapse to one selection.
                        ArrayList<String> taskerValue = IntentTaskerActionPlugin.getTaskerValueArrayList(intent, key);
                        HashSet<String> values = new HashSet<String>();
                        for (String s : taskerValue) {
                            values.add(s);
                        }
                        pref.setValues(values);
                        taskerIntent.setTaskerValue(key, values);
                        Preferences.setScreenPreference(context, key, values);
                    }
                }
        );
    }

    ;

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackActivity(this);
    }

    protected void doAfterOnCreated() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on ads being created in onCreate.
        ads.resume();
    }

    @Override
    protected void onPause() {
        // Ads pause before the superclass pause.
        ads.pause();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; key repeats are ignored. The method returns true,
        // so back is always consumed and the default finish never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return finishWithTaskerIntent();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a fresh intent from the stored screen values and lets doBeforeExit adjust it. The
     * blurb is set after that hook, so hook changes are included. Valid settings return RESULT_OK
     * with the intent. Otherwise a confirmation dialog appears: OK cancels and finishes, any other
     * choice keeps the screen open. Always returns true.
     */
    public boolean finishWithTaskerIntent() {
        TIntent taskerIntent = getTaskerIntentFromValues();
        getTaskerIntent().createPluginInstanceIDIfDoesntExist();
        doBeforeExit(taskerIntent);
        taskerIntent.setExtraStringBlurb();
        if (isResultValid(taskerIntent)) {
            setResult(RESULT_OK, taskerIntent);
            finish();
        } else {
            DialogOkCancel.show(context, "Warning", "These settings are not valid. If you exit now settings will be lost.\n\nAre you sure you want to exit?", new Runnable() {


                @Override
                public void run() {
                    setResult(RESULT_CANCELED);
                    PreferenceActivitySingle.this.finish();
                }
            });
        }
        return true;
    }

    /**
     * Decides whether back returns the built intent or asks before discarding the settings.
     */
    protected abstract boolean isResultValid(TIntent result);

    /**
     * Reports an exception the screen didn't handle (the uncaught-exception handler set in onCreate).
     */
    protected void notifyException(Throwable e) {
        Util.notifyException(context, e);
    }

    /**
     * Uses a fresh intent carrying the cached intent's instance and type ids. Values come from
     * stored screen preferences rather than widgets, so any value not yet saved by its preference
     * is not included.
     */
    protected TIntent getTaskerIntentFromValues() {
        TIntent taskerIntent = doForAllPrefs(true,
                new DoDependendingOnPrefType<TIntent>() {
                    @Override
                    public void doForListPreference(TIntent taskerIntent, String key, ListPreference pref) {
                        String value = Preferences.getScreenPreference(context, key);
                        // A missing list, text, ringtone or icon value is passed through as
                        // whatever getScreenPreference returns for an unset key.
                        taskerIntent.setTaskerValue(key, value);
                    }

                    @Override
                    public void doForEditTextPreference(TIntent taskerIntent, String key, EditTextPreference pref) {
                        String value = Preferences.getScreenPreference(context, key);
                        taskerIntent.setTaskerValue(key, value);
                    }

                    @Override
                    public void doForCheckBoxPreference(TIntent taskerIntent, String key, CheckBoxPreference pref) {
                        Boolean value = Preferences.getScreenPreferenceBoolean(context, key);
                        taskerIntent.setTaskerValue(key, value);
                    }

                    @Override
                    public void doForRingtonePreference(TIntent taskerIntent, String key, RingtonePreference pref) {
                        String value = Preferences.getScreenPreference(context, key);
                        taskerIntent.setTaskerValue(key, value);
                    }

                    @Override
                    public void doForSystemIconPreference(TIntent taskerIntent, String key, Preference pref) {
                        String value = Preferences.getScreenPreference(context, key);
                        taskerIntent.setTaskerValue(key, value);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void doForMultiSelectListPreference(TIntent taskerIntent, String key, MultiSelectListPreference pref) {
                        // A missing multi-select value becomes an empty set.
                        Set<String> value = Preferences.getScreenPreferenceSet(context, key, new HashSet<String>());
                        taskerIntent.setTaskerValue(key, value);
                    }
                }
        );
        // Runs after every key is set, so it sees the final values.
        taskerIntent.setVariablesToReplaceFromKeys();
        ArrayList<String> supportedVariables = getSupportedVariables(taskerIntent);
        // The relevant-variable list is attached only when at least one name exists. With the
        // default getManualVarNames it always holds err and errmsg.
        if (supportedVariables.size() > 0)
            TaskerPlugin.addRelevantVariableList(taskerIntent, supportedVariables.toArray(new String[supportedVariables.size()]));
        return taskerIntent;
    }

    /**
     * Null means no class-derived variables and no choices for the fields-to-get preference.
     */
    protected Class<?> getLastUpdateClass() {
        return null;
    }

    /**
     * Prefix handed to BroadcastReceiverQuery when variable names are derived.
     */
    protected String getVarNamePrefix() {
        return "";
    }

    ;

    /**
     * Manual names come first, then names derived from getLastUpdateClass. The derived names are
     * filtered by the fields-to-get selection and shaped by isVariablesMultiple.
     */
    private ArrayList<String> getSupportedVariables(TIntent taskerIntent) {
        ArrayList<String> result = getManualVarNames(taskerIntent);
        Class<?> lastUpdateClass = getLastUpdateClass();
        boolean multiple = isVariablesMultiple();
        if (lastUpdateClass != null) {
            result.addAll(BroadcastReceiverQuery.getVarNames(getVarNamePrefix(), lastUpdateClass, getOnlyAddTheseTaskerVariables(taskerIntent), multiple));
        }
        return result;
    }

    /**
     * Passed to BroadcastReceiverQuery.getVarNames when class-derived names are built.
     */
    protected boolean isVariablesMultiple() {
        return false;
    }

    ;

    /**
     * err and errmsg are always added first, before the subclass hook. Each entry becomes a string
     * through TaskerVariableClass.toString.
     */
    protected ArrayList<String> getManualVarNames(TIntent taskerIntent) {
        ArrayList<TaskerVariableClass> list = new ArrayList<TaskerVariableClass>();
        list.add(new TaskerVariableClass("err", "Error Code", HTML_LABEL_ERROR));
        list.add(new TaskerVariableClass("errmsg", "Error Message", HTML_LABEL_ERROR));
        fillManualVarNames(taskerIntent, list);
        ArrayList<String> listOut = new ArrayList<String>();
        for (TaskerVariableClass taskerVar :
                list) {
            listOut.add(taskerVar.toString());
        }
        return listOut;
    }

    /**
     * Hook for appending screen-specific variables to the list.
     */
    protected void fillManualVarNames(TIntent taskerIntent, ArrayList<TaskerVariableClass> list) {

    }

    /**
     * Adds nothing when isRegex is false. Otherwise each name from Util.getGroupNames becomes a
     * variable whose name, label and description are the same text, followed by one
     * multiple-valued regexgroups entry. For example, names a and b add a, b, then regexgroups.
     */
    protected void fillRegexGroupNames(boolean isRegex, String commandFilter, ArrayList<TaskerVariableClass> list) {
        if (isRegex) {
            String[] groupNames = Util.getGroupNames(commandFilter);
            for (String groupName : groupNames) {
                list.add(new TaskerVariableClass(groupName, groupName, groupName));
            }
            list.add(new TaskerVariableClass("regexgroups", "Regex Groups").setMultiple(true));
        }
    }

    protected TIntent getTaskerIntent() {
        // Lazily creates the cache. If the intent overload ran first, this returns that object
        // instead of a blank one.
        if (taskerIntent == null)
            taskerIntent = instantiateTaskerIntent();
        return taskerIntent;
    }

    protected TIntent getTaskerIntent(Intent intent) {
        // The intent argument matters only on the first call.
        if (taskerIntent == null)
            taskerIntent = instantiateTaskerIntent(intent);
        return taskerIntent;
    }

    protected abstract TIntent instantiateTaskerIntent();

    protected abstract TIntent instantiateTaskerIntent(Intent intent);

    /**
     * Only an unset or empty stored value for screenPref is replaced, and it is replaced by the
     * stored value of defaultPref. A non-empty value is left as it is.
     */
    protected void setDefaultPref(Context context, int screenPref, int defaultPref, EditTextPreference pref) {
        if (Preferences.getScreenPreference(context, screenPref) == null ||
                Preferences.getScreenPreference(context, screenPref).equals("")) {
            pref.setText(Preferences.getScreenPreference(context, defaultPref));
        }
    }

    /**
     * Same rule, with a literal default text.
     */
    protected void setDefaultPref(Context context, int screenPref, String defaultPref, EditTextPreference pref) {
        if (Preferences.getScreenPreference(context, screenPref) == null ||
                Preferences.getScreenPreference(context, screenPref).equals("")) {
            pref.setText(defaultPref);
        }
    }

    private boolean validateLocalVar(String varName) {
        // Null or empty is accepted, so the variable field can be cleared.
        if (varName == null || "".equals(varName))
            return true;
        boolean valid = patternVar.matcher(varName).matches();
        // The long toast explains the rejection; the false result then stops the preference from
        // keeping the value.
        if (!valid)
            Toast.makeText(getBaseContext(), "Variable Name must be only lowercase letters", Toast.LENGTH_LONG).show();
        return valid;
    }

    /**
     * The listener returns the validation result, so an invalid name is not saved. It casts the
     * new value to String, which fits text preferences.
     */
    protected Preference.OnPreferenceChangeListener getValidateLocalVarChangeListener() {
        return new OnPreferenceChangeListener() {


            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                return validateLocalVar(((String) newValue));
            }
        };
    }

    /**
     * prefClass only fixes the return type. The cast is unchecked, so a wrong type fails with
     * ClassCastException where the caller uses the result.
     */
    protected <T extends Preference> T findPreference(Class<T> prefClass, int resId) {
        return (T) findPreference(getStringSpecific(resId));
    }

    /**
     * These helpers turn a string resource id into a key through getStringSpecific, then cast the
     * found preference.
     */
    protected EditTextPreference textPreference(int resId) {
        return (EditTextPreference) findPreference(getStringSpecific(resId));
    }

    protected CheckBoxPreference checkPreference(int resId) {
        return (CheckBoxPreference) findPreference(getStringSpecific(resId));
    }

    protected ListPreference listPreference(int resId) {
        return (ListPreference) findPreference(getStringSpecific(resId));
    }

    protected Preference preference(int resId) {
        return findPreference(getStringSpecific(resId));
    }

    /**
     * XML resource inflated by addPreferencesFromResource in onCreate.
     */
    abstract protected int getLayoutId();

    /**
     * Receives the fresh result intent before the blurb and the validity check, so changes made
     * here end up in the result.
     */
    protected void doBeforeExit(TIntent intent) {

    }

    ;

    /**
     * With createFreshTaskerIntent true, values go into a new intent that copies the ids from the
     * cached one. With false, they go into the cached intent itself. Only keys listed by
     * getKeyCodeList are visited.
     */
    private TIntent doForAllPrefs(boolean createFreshTaskerIntent, DoDependendingOnPrefType<TIntent> doer) {
        TIntent intentFromTasker = getTaskerIntent(getIntent());
        TIntent taskerIntent;
        if (createFreshTaskerIntent) {
            taskerIntent = instantiateTaskerIntent();
            taskerIntent.setPluginInstanceId(intentFromTasker.getPluginInstanceID());
            taskerIntent.setPluginTypeId(intentFromTasker.getPluginTypeID());
        } else taskerIntent = intentFromTasker;
        List<String> prefKeys = taskerIntent.getKeyCodeList();
        for (String prefKey : prefKeys) {
            doForPref(doer, taskerIntent, prefKey);
        }
        int synchronousTimeout = isSynchronous(taskerIntent);
        // Requested after all values are set, on whichever intent was filled.
        if (synchronousTimeout > NOT_SYNCHRONOUS_TIMEOUT)
            TaskerPlugin.Setting.requestTimeoutMS(taskerIntent, synchronousTimeout);
        return taskerIntent;
    }

    /**
     * Dispatch uses exact class equality, so a subclass of these preference types is skipped
     * unless listed by name. A missing key or an unmatched type returns the preference, or null,
     * without calling the doer.
     */
    @SuppressLint("NewApi")
    protected Preference doForPref(DoDependendingOnPrefType<TIntent> doer, TIntent taskerIntent, String stringKey) {
        Preference pref = findPreference(stringKey);
        if (pref != null) {
            Class<?> prefClass = pref.getClass();
            if (prefClass.equals(ListPreference.class)) {
                ListPreference listPref = (ListPreference) pref;
                doer.doForListPreference(taskerIntent, stringKey, listPref);
            } else if (prefClass.equals(EditTextPreference.class)) {
                EditTextPreference textPref = (EditTextPreference) pref;
                doer.doForEditTextPreference(taskerIntent, stringKey, textPref);
            } else if (prefClass.equals(CheckBoxPreference.class)) {
                CheckBoxPreference checkPref = (CheckBoxPreference) pref;
                doer.doForCheckBoxPreference(taskerIntent, stringKey, checkPref);
            } else if (prefClass.equals(RingtonePreference.class)) {
                RingtonePreference ringtonePref = (RingtonePreference) pref;
                doer.doForRingtonePreference(taskerIntent, stringKey, ringtonePref);
            } else if (prefClass.equals(SystemIconPreference.class)) {
                doer.doForSystemIconPreference(taskerIntent, stringKey, pref);
            } else if (Api.isMin(Build.VERSION_CODES.HONEYCOMB) && prefClass.equals(MultiSelectListPreference.class)) {
                MultiSelectListPreference multiSelectPref = (MultiSelectListPreference) pref;
                doer.doForMultiSelectListPreference(taskerIntent, stringKey, multiSelectPref);
            }
        }
        return pref;
    }

    /**
     * Maps a resource id to a preference key; subclasses may override it. It needs context, set in
     * onCreate.
     */
    protected String getStringSpecific(int key) {
        return context.getString(key);
    }

    protected Preference doForPref(DoDependendingOnPrefType<TIntent> doer, TIntent taskerIntent, Integer prefKey) {
        String stringKey = getStringSpecific(prefKey);
        return doForPref(doer, taskerIntent, stringKey);
    }

    /**
     * One callback per supported preference type, chosen by doForPref.
     */
    protected interface DoDependendingOnPrefType<TIntent extends IntentTaskerPlugin> {
        void doForListPreference(TIntent taskerIntent, String key, ListPreference pref);

        void doForEditTextPreference(TIntent taskerIntent, String key, EditTextPreference pref);

        void doForCheckBoxPreference(TIntent taskerIntent, String key, CheckBoxPreference pref);

        void doForRingtonePreference(TIntent taskerIntent, String key, RingtonePreference pref);

        void doForSystemIconPreference(TIntent taskerIntent, String key, Preference pref);

        void doForMultiSelectListPreference(TIntent taskerIntent, String key, MultiSelectListPreference pref);
    }

    protected void doBeforeSettingPrefValues() {
        // Ensures the cache is built from the incoming intent before any value is read.
        getTaskerIntent(getIntent());
    }

    ;

    /**
     * Returns a timeout in milliseconds to request. The default sentinel requests none.
     */
    protected int isSynchronous(TIntent taskerIntent) {
        return NOT_SYNCHRONOUS_TIMEOUT;
    }

    protected void manageEnabledPrefs(String message, int regexPrefRes, int exactPrefRes) {
        manageEnabledPrefs(message, regexPrefRes, exactPrefRes, EMPTY_RES);
    }

    protected void manageEnabledPrefs(String message, int regexPrefRes, int exactPrefRes, int caseInsensitivePrefRes) {
        manageEnabledPrefs(message, regexPrefRes, exactPrefRes, caseInsensitivePrefRes, EMPTY_RES);

    }

    /**
     * Rules for the four match options: regex rules out exact, case-insensitive and contains-any;
     * exact rules out contains-any; exact and contains-any rule out each other. States come from
     * stored screen values, not widgets. For example, a non-empty message with regex stored as
     * true disables the exact, case-insensitive and contains-any boxes, while regex stays enabled
     * if the other three are false.
     */
    protected void manageEnabledPrefs(String message, int regexPrefRes, int exactPrefRes, int caseInsensitivePrefRes, int containsAnyPrefRes) {
        boolean isRegex = false;
        boolean isExact = false;
        boolean isCaseInsensitive = false;
        boolean isContainsAny = false;

        CheckBoxPreference regexPref = null;
        CheckBoxPreference exactPref = null;
        CheckBoxPreference caseInsensitivePref = null;
        CheckBoxPreference containsAnyPref = null;

        if (regexPrefRes != EMPTY_RES) {
            isRegex = Preferences.getScreenPreferenceBoolean(this, regexPrefRes);
            regexPref = checkPreference(regexPrefRes);
        }
        if (exactPrefRes != EMPTY_RES) {
            isExact = Preferences.getScreenPreferenceBoolean(this, exactPrefRes);
            exactPref = checkPreference(exactPrefRes);
        }
        if (caseInsensitivePrefRes != EMPTY_RES) {
            isCaseInsensitive = Preferences.getScreenPreferenceBoolean(this, caseInsensitivePrefRes);
            caseInsensitivePref = checkPreference(caseInsensitivePrefRes);
        }
        if (containsAnyPrefRes != EMPTY_RES) {
            isContainsAny = Preferences.getScreenPreferenceBoolean(this, containsAnyPrefRes);
            containsAnyPref = checkPreference(containsAnyPrefRes);
        }

        Boolean isMessageNull;
        // Null and "" count as no message.
        if (message != null && !message.equals("")) {
            isMessageNull = false;
        } else {
            isMessageNull = true;
        }
        if (isMessageNull) {
            // With no message, every present box is unchecked and disabled.
            if (exactPref != null) {
                exactPref.setChecked(false);
                exactPref.setEnabled(false);
            }
            if (caseInsensitivePref != null) {
                caseInsensitivePref.setChecked(false);
                caseInsensitivePref.setEnabled(false);
            }
            if (regexPref != null) {
                regexPref.setChecked(false);
                regexPref.setEnabled(false);
            }
            if (containsAnyPref != null) {
                containsAnyPref.setChecked(false);
                containsAnyPref.setEnabled(false);
            }
        } else {
            if (exactPref != null) {
                // In this branch boxes are only enabled or disabled, never unchecked, so a
                // disabled box keeps its checked state.
                exactPref.setEnabled(!isRegex && !isContainsAny);
            }

            if (caseInsensitivePref != null) {
                caseInsensitivePref.setEnabled(!isRegex);
            }

            if (regexPref != null) {
                regexPref.setEnabled(!isExact && !isCaseInsensitive && !isContainsAny);
            }

            if (containsAnyPref != null) {
                containsAnyPref.setEnabled(!isExact && !isRegex);
            }
        }
    }

    /**
     * Clears one preference's widget with the reset visitor. The intent argument is null because
     * the reset callbacks never use it. Returns the preference, or null if the key is absent.
     */
    protected Preference resetPrefValues(String prefKey) {
        return doForPref(getDoDependingOnPrefTypeForReset(), null, prefKey);
    }

    ;

    protected Preference resetPrefValues(Integer prefKey) {
        return doForPref(getDoDependingOnPrefTypeForReset(), null, prefKey);
    }

    ;

    /**
     * List and text values become null, checkboxes false, multi-select an empty set. Ringtone and
     * system-icon preferences are left untouched.
     */
    public DoDependendingOnPrefType<TIntent> getDoDependingOnPrefTypeForReset() {
        return new DoDependendingOnPrefType<TIntent>() {
            @Override
            public void doForListPreference(TIntent taskerIntent, String key, ListPreference pref) {
                pref.setValue(null);
            }

            @Override
            public void doForEditTextPreference(TIntent taskerIntent, String key, EditTextPreference pref) {
                pref.setText(null);
            }

            @Override
            public void doForCheckBoxPreference(TIntent taskerIntent, String key, CheckBoxPreference pref) {
                pref.setChecked(false);
            }

            @Override
            public void doForRingtonePreference(TIntent taskerIntent, String key, RingtonePreference pref) {
            }

            @Override
            public void doForSystemIconPreference(TIntent taskerIntent, String key, Preference pref) {
            }


            @SuppressLint("NewApi")
            @Override
            public void doForMultiSelectListPreference(TIntent taskerIntent, String key, MultiSelectListPreference pref) {
                pref.setValues(new HashSet<String>());
            }
        };
    }

    ;


    protected void resetOnClickListeners(String key) {
        // Only the map entry is dropped, so the next addEditTextPrefListener for this key creates
        // a new combined listener.
        editTextPrefsListeners.remove(key);
    }

    public MultipleOnPreferenceClickListener addEditTextPrefListener(EditTextPreference pref, OnPreferenceClickListener listener) {
        MultipleOnPreferenceClickListener listeners = editTextPrefsListeners.get(pref.getKey());
        if (listeners == null) {
            // The first listener for a key installs the combined listener on the preference and
            // records it; later ones are added to it.
            listeners = MultipleOnPreferenceClickListener.addOnPreferenceClickListener(pref, listener);
            editTextPrefsListeners.put(pref.getKey(), listeners);
        } else
            listeners.add(listener);
        return listeners;
    }

    public void addTagIconToPreferenceDialog(final EditTextPreference pref) {
        // The tag button is built on each click, when the dialog is about to be shown.
        addEditTextPrefListener(pref, new OnPreferenceClickListener() {


            @Override
            public boolean onPreferenceClick(Preference preference) {
                createTagIcon(pref);
                return true;
            }
        });
    }

    public void createTagIcon(final EditTextPreference pref) {
        // With no tag names, nothing changes.
        if (taskerVars != null && taskerVars.size() > 0) {
            final ImageButton btnTag = new ImageButton(context);
            LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsButton.gravity = Gravity.RIGHT;
            // 35 dip in pixels for the current density, for example 70 px at density 2.0. The
            // width is set equal to it, so the button is square.
            paramsButton.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
            paramsButton.width = paramsButton.height;
            btnTag.setLayoutParams(paramsButton);

            final EditText editText = pref.getEditText();
            LinearLayout.LayoutParams paramsEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the text field take the row's spare width beside the button.
            paramsEditText.weight = 1;
            editText.setLayoutParams(paramsEditText);

            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams paramsLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(paramsLinearLayout);

            btnTag.setId("buttonVariables".hashCode());
            btnTag.setBackgroundResource(R.drawable.ic_action_tags_tasker_vars);
            btnTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogChooseString.show(context, "Select Tag", taskerVars, new Action<String>() {
                        @Override
                        public void run(String tag) {
                            // A null current text counts as empty before the tag is appended. The
                            // stored text and the visible field both get the tag, so they stay in
                            // step.
                            String newText = (pref.getText() == null ? "" : pref.getText()) + tag;
                            pref.setText(newText);
                            pref.getEditText().append(tag);
                        }
                    });
                }
            });
            Dialog dialog = pref.getDialog();
            // The edit text is moved into a horizontal row with the button, only when the dialog
            // exists. It must be removed from its parent before it can be added to the row.
            if (dialog != null) {
                ViewGroup parent = (ViewGroup) editText.getParent();
                parent.removeView(editText);
                linearLayout.addView(editText);
                linearLayout.addView(btnTag);
                parent.addView(linearLayout);
            }
        }
    }

    public <T> ArrayList<TaskerVariableClass> getVars(Class<T> cls) {
        // Derives variables from a class with this screen's prefix.
        return BroadcastReceiverQuery.getVars(getVarNamePrefix(), cls);
    }

    protected ArrayList<String> getOnlyAddTheseTaskerVariables(TIntent taskerIntent) {
        // Stays null when there is no fields-to-get preference, which skips filtering in
        // getSupportedVariables.
        ArrayList<String> fieldsToGet = null;
        if (fieldstogetPref != null) {
            fieldsToGet = taskerIntent.getFieldsToGet();
            // When enabled, names of every getLastUpdateClass variable are appended to the list
            // returned by getFieldsToGet.
            if (alwaysAddLastUpdateClassFields()) {
                ArrayList<TaskerVariableClass> updateClassFields = BroadcastReceiverQuery.getVars(getVarNamePrefix(), getLastUpdateClass());
                for (TaskerVariableClass var :
                        updateClassFields) {
                    fieldsToGet.add(var.getName());
                }
            }
        }
        return fieldsToGet;
    }

    /**
     * Default false: only the user's chosen fields are kept.
     */
    protected boolean alwaysAddLastUpdateClassFields() {
        return false;
    }

}
