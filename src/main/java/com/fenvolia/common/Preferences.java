package com.fenvolia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Screen preferences: the app's default SharedPreferences, shared with the preference screens.
 * An int key is a string resource id whose text is the key. A value stored with another type
 * (e.g. a String written by a list preference and read as a boolean) is converted, not thrown.
 */
public final class Preferences {

    private static SharedPreferences get(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    private static Object getRaw(Context c, String key) {
        return get(c).getAll().get(key);
    }

    public static String getScreenPreference(Context c, String key) {
        Object value = getRaw(c, key);
        return value == null ? null : value.toString();
    }

    public static String getScreenPreference(Context c, int keyRes) {
        return getScreenPreference(c, c.getString(keyRes));
    }

    public static boolean getScreenPreferenceBoolean(Context c, String key) {
        return getScreenPreferenceBoolean(c, key, false);
    }

    public static boolean getScreenPreferenceBoolean(Context c, String key, boolean def) {
        Object value = getRaw(c, key);
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.equalsIgnoreCase("true") || s.equals("1"))
                return true;
            if (s.equalsIgnoreCase("false") || s.equals("0"))
                return false;
        }
        return def;
    }

    public static boolean getScreenPreferenceBoolean(Context c, int keyRes) {
        return getScreenPreferenceBoolean(c, c.getString(keyRes));
    }

    public static boolean getScreenPreferenceBoolean(Context c, int keyRes, boolean def) {
        return getScreenPreferenceBoolean(c, c.getString(keyRes), def);
    }

    public static int getScreenPreferenceInt(Context c, String key, int def) {
        return (int) getScreenPreferenceLong(c, key, def);
    }

    public static long getScreenPreferenceLong(Context c, String key, long def) {
        Object value = getRaw(c, key);
        if (value instanceof Number)
            return ((Number) value).longValue();
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    @SuppressWarnings("unchecked")
    public static Set<String> getScreenPreferenceSet(Context c, String key, Set<String> def) {
        Object value = getRaw(c, key);
        return value instanceof Set ? (Set<String>) value : def;
    }

    /**
     * A null value removes the key.
     */
    public static void setScreenPreference(Context c, String key, String v) {
        get(c).edit().putString(key, v).commit();
    }

    public static void setScreenPreference(Context c, String key, boolean v) {
        get(c).edit().putBoolean(key, v).commit();
    }

    public static void setScreenPreference(Context c, String key, int v) {
        get(c).edit().putInt(key, v).commit();
    }

    public static void setScreenPreference(Context c, String key, long v) {
        get(c).edit().putLong(key, v).commit();
    }

    public static void setScreenPreference(Context c, String key, Set<String> v) {
        get(c).edit().putStringSet(key, v).commit();
    }

    public static void setScreenPreference(Context c, int keyRes, String v) {
        setScreenPreference(c, c.getString(keyRes), v);
    }

    public static void setScreenPreference(Context c, int keyRes, boolean v) {
        setScreenPreference(c, c.getString(keyRes), v);
    }

    /**
     * Stores the current time in milliseconds under key, for the hasPassed* checks.
     */
    public static void setScreenPreferenceNow(Context c, String key) {
        setScreenPreference(c, key, System.currentTimeMillis());
    }

    public static boolean hasPassedSeconds(Context c, String key, int seconds) {
        return hasPassedMillis(c, key, seconds * 1000L);
    }

    /**
     * Like hasPassedSeconds(Context, String, int). The two flags are not used: every caller
     * passes false, and the check has no side effect.
     */
    public static boolean hasPassedSeconds(Context c, String key, int seconds, boolean flag1, boolean flag2) {
        return hasPassedSeconds(c, key, seconds);
    }

    /**
     * Like hasPassedSeconds, in days. The flag is not used (the caller passes false).
     */
    public static boolean hasPassedDays(Context c, String key, int days, boolean flag) {
        return hasPassedMillis(c, key, days * 86400000L);
    }

    /**
     * True when nothing is stored under key, when the stored time plus the period is not later
     * than now, or when the stored time lies in the future (the clock was set back).
     */
    private static boolean hasPassedMillis(Context c, String key, long millis) {
        long stored = getScreenPreferenceLong(c, key, 0);
        long now = System.currentTimeMillis();
        return stored == 0 || stored > now || stored + millis <= now;
    }
}
