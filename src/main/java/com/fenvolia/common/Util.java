package com.fenvolia.common;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolia.common.action.Action;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.log.ActivityLogTabs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Shared helpers: toasts and notifications (safe to call from any thread), dialogs, text
 * matching, encoding, apps and licences.
 */
public final class Util {
    private static final String TAG = "FENVOLIA";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int DEFAULT_LED_TIME_MS = 1000;
    private static final Pattern GROUP_NAME = Pattern.compile("(?<!\\\\)\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");

    private static volatile InstalledApps installedApps;
    private static volatile Action<Throwable> uncaughtExceptionAction;
    private static boolean uncaughtExceptionHandlerSet;

    /**
     * Appends "desc: value" on a new line of a Tasker blurb, the value in quotes if quotes is
     * set. A null or empty value appends nothing.
     */
    public static void appendIfNotNull(StringBuilder sb, String desc, String value, boolean quotes) {
        if (value == null || value.equals(""))
            return;
        if (sb.length() > 0)
            sb.append("\n");
        sb.append(desc).append(": ");
        if (quotes)
            sb.append('"').append(value).append('"');
        else
            sb.append(value);
    }

    /**
     * Cancels the notification posted with the id's hash code (as NotificationInfo posts it).
     */
    public static void cancelNotification(Context c, String id) {
        if (id != null)
            cancelNotification(c, id.hashCode());
    }

    public static void cancelNotification(Context c, int id) {
        NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
            manager.cancel(id);
    }

    /**
     * Dismisses the dialog if there is one and it is showing; a dialog whose window is already
     * gone is ignored.
     */
    public static void dismissDialog(DialogInterface dialog) {
        if (dialog == null)
            return;
        try {
            if (!(dialog instanceof Dialog) || ((Dialog) dialog).isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            // not attached to a window any more
        }
    }

    /**
     * Runs r after the given seconds, on the main thread when onMainThread is set, otherwise on
     * a background thread.
     */
    public static void doAfterSeconds(int seconds, final Runnable r, boolean onMainThread) {
        final long delayMs = seconds * 1000L;
        if (onMainThread) {
            new UIHandler().postDelayed(r, delayMs);
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delayMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                    r.run();
                }
            }.start();
        }
    }

    /**
     * Decodes Base64 text to a UTF-8 string.
     */
    public static String fromBase64ToString(String b64) {
        return new String(Base64.decode(b64, Base64.DEFAULT), UTF8);
    }

    public static Intent generateEmailIntent(Context c, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    /**
     * The strings joined with ","; null for a null list.
     */
    public static String getCsvFromArrayList(ArrayList<String> list) {
        return list == null ? null : TextUtils.join(",", list);
    }

    /**
     * The first non-null value, or null.
     */
    public static String getFirstExisting(String... values) {
        if (values != null) {
            for (String value : values) {
                if (value != null)
                    return value;
            }
        }
        return null;
    }

    /**
     * Opens the store's search for a file browser.
     */
    public static Intent getGooglePlayFileBrowserIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=file%20browser"));
    }

    /**
     * The names of the named groups "(?<name>...)" of the regex, in order; never null.
     */
    public static String[] getGroupNames(String regex) {
        ArrayList<String> names = new ArrayList<String>();
        if (regex != null) {
            Matcher m = GROUP_NAME.matcher(regex);
            while (m.find())
                names.add(m.group(1));
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * The installed apps sorted by label, loaded once and then cached; null when they can't be
     * read. Slow on the first call: call it off the main thread.
     */
    public static InstalledApps getInstalledApps(Context c) {
        InstalledApps apps = installedApps;
        if (apps != null)
            return apps;
        try {
            PackageManager pm = c.getPackageManager();
            List<ApplicationInfo> infos = pm.getInstalledApplications(0);
            apps = new InstalledApps();
            for (ApplicationInfo info : infos) {
                CharSequence label = pm.getApplicationLabel(info);
                apps.add(new InstalledApp(label != null ? label.toString() : info.packageName, info.packageName));
            }
            Collections.sort(apps, new Comparator<InstalledApp>() {
                @Override
                public int compare(InstalledApp a, InstalledApp b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            installedApps = apps;
            return apps;
        } catch (Exception e) {
            android.util.Log.w(TAG, "Can't list installed apps", e);
            return null;
        }
    }

    /**
     * Loads the installed apps in the background, then calls callback with them (or null), on
     * the main thread when callbackOnMainThread is set.
     */
    public static void getInstalledApps(final Context c, final Action<InstalledApps> callback, final boolean callbackOnMainThread) {
        final Context appContext = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        new Thread() {
            @Override
            public void run() {
                final InstalledApps apps = getInstalledApps(appContext);
                if (callbackOnMainThread) {
                    new UIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.run(apps);
                        }
                    });
                } else {
                    callback.run(apps);
                }
            }
        }.start();
    }

    /**
     * The colour of a "#RRGGBB"/"#AARRGGBB" or named colour string; def when null, empty or
     * unknown.
     */
    public static int getLedColor(String color, int def) {
        if (color == null || color.trim().equals(""))
            return def;
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    /**
     * LED on or off time in milliseconds; 1000 when null or not a non-negative number.
     */
    public static int getLedTime(String ms) {
        int time = parseInt(ms, DEFAULT_LED_TIME_MS);
        return time < 0 ? DEFAULT_LED_TIME_MS : time;
    }

    /**
     * The size in pixels of a notification's large icon; def when unknown.
     */
    public static int getNotificationIconSize(Context c, int def) {
        try {
            int size = c.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
            return size > 0 ? size : def;
        } catch (Exception e) {
            return def;
        }
    }

    public static String getNullIfEmpty(String s) {
        return s == null || s.equals("") ? null : s;
    }

    public static boolean isAppInstalled(Context c, String pkg) {
        return ServiceCheckLicense.doesPackageExists(c, pkg);
    }

    /**
     * Whether this user is on the bad list. True may only force the lite version (and stop the
     * licence result being cached); it never unlocks anything. No such list is kept, so this is
     * always false.
     */
    public static boolean isBad(Context c) {
        return false;
    }

    /**
     * Whether the text message matches the pattern filter. A null message stands for
     * invalidMessage, so it matches nothing but that same text; a null filter stands for "".
     * Without exact and regex the filter must be contained in the message; with exact it must
     * equal it; with regex it is a regular expression that must be found (with exact: match the
     * whole message). caseInsensitive ignores case. An invalid regex matches nothing.
     */
    public static boolean isMessageMatch(Context c, String message, String filter, String invalidMessage,
                                         boolean exact, boolean caseInsensitive, boolean regex) {
        return isMessageMatch(c, message, filter, invalidMessage, exact, caseInsensitive, regex, null, false);
    }

    /**
     * The same match; with regex and a match, each named group of filter is also put into
     * varsAndValues under its name, and every group under regexgroups1, regexgroups2...
     */
    public static boolean isMessageMatch(Context c, String message, String filter, String invalidMessage,
                                         boolean exact, boolean caseInsensitive, boolean regex,
                                         HashMap<String, String> varsAndValues) {
        return isMessageMatch(c, message, filter, invalidMessage, exact, caseInsensitive, regex, varsAndValues, false);
    }

    /**
     * The same match. With containsAny the filter is a comma-separated list and the message
     * matches when it matches any of its (trimmed, non-empty) entries.
     */
    public static boolean isMessageMatch(Context c, String message, String filter, String invalidMessage,
                                         boolean exact, boolean caseInsensitive, boolean regex,
                                         HashMap<String, String> varsAndValues, boolean containsAny) {
        if (message == null)
            message = invalidMessage != null ? invalidMessage : "";
        if (filter == null)
            filter = "";
        if (containsAny) {
            boolean anyEntry = false;
            for (String entry : filter.split(",")) {
                entry = entry.trim();
                if (entry.equals(""))
                    continue;
                anyEntry = true;
                if (isSingleMatch(message, entry, exact, caseInsensitive, regex, varsAndValues))
                    return true;
            }
            if (anyEntry)
                return false;
        }
        return isSingleMatch(message, filter, exact, caseInsensitive, regex, varsAndValues);
    }

    private static boolean isSingleMatch(String message, String filter, boolean exact, boolean caseInsensitive,
                                         boolean regex, HashMap<String, String> varsAndValues) {
        if (regex) {
            Matcher m;
            try {
                m = Pattern.compile(filter, caseInsensitive ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0).matcher(message);
            } catch (PatternSyntaxException e) {
                return false;
            }
            boolean match = exact ? m.matches() : m.find();
            if (match && varsAndValues != null) {
                for (String name : getGroupNames(filter)) {
                    try {
                        varsAndValues.put(name, m.group(name));
                    } catch (IllegalArgumentException e) {
                        // not a group of this pattern
                    }
                }
                for (int i = 1; i <= m.groupCount(); i++)
                    varsAndValues.put("regexgroups" + i, m.group(i));
            }
            return match;
        }
        if (caseInsensitive) {
            message = message.toLowerCase();
            filter = filter.toLowerCase();
        }
        return exact ? message.equals(filter) : message.contains(filter);
    }

    public static boolean isThereInternetConnection(Context c) {
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static String join(String[] values, String separator) {
        return TextUtils.join(separator, values);
    }

    /**
     * Posts a notification with the title that opens tap when touched; ongoing makes it stay.
     * Posting again with the same title replaces it.
     */
    public static void notify(Context c, int iconRes, String title, String text, Intent tap, boolean ongoing) {
        NotificationInfo notification = new NotificationInfo(c).setTitle(title).setText(text)
                .setIconResource(iconRes).setId(title).setPersistent(ongoing);
        if (tap != null)
            notification.setAction(tap).setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity);
        notification.notifyAutomaticType();
    }

    /**
     * Writes an unexpected exception with its stack trace to the log ("Errors"). Never throws.
     */
    public static void notifyException(Context c, Throwable e) {
        try {
            android.util.Log.e(TAG, "Unexpected exception", e);
            if (c != null && e != null)
                ActivityLogTabs.insertLog(c, getStackTrace(e), "Errors");
        } catch (Throwable t) {
            // reporting must never fail the caller
        }
    }

    /**
     * Like notifyException; when messagesByClass has a message for the exception's class (or a
     * superclass), that message is also shown in a notification titled appName.
     */
    public static void notifyExceptionByClass(Context c, HashMap<Class<?>, String> messagesByClass, Throwable e,
                                              int iconRes, String iconUrl, String color, String appName) {
        notifyException(c, e);
        try {
            String message = null;
            for (Class<?> cls = e.getClass(); cls != null && message == null; cls = cls.getSuperclass())
                message = messagesByClass != null ? messagesByClass.get(cls) : null;
            if (message != null) {
                new NotificationInfo(c).setTitle(appName).setText(message).setIconResource(iconRes)
                        .setIconUrl(iconUrl).setColor(color).setId(e.getClass().getName())
                        .notifyAutomaticType();
            }
        } catch (Throwable t) {
            // reporting must never fail the caller
        }
    }

    /**
     * A licence check of the separate unlocker app pkg: starts ServiceCheckLicense.checkLicences,
     * which confirms the licence asynchronously with that app, and answers the licence stored by
     * earlier confirmations. A licence never confirmed answers false; def is not used, so nothing
     * unconfirmed can pass.
     */
    public static boolean otherAppLicensed(Context c, String pkg, boolean def, String publicKey) {
        ServiceCheckLicense.checkLicences(c, pkg, publicKey);
        return ServiceCheckLicense.isLicensedDefaultFalse(c, pkg);
    }

    /**
     * The number in s, or def when null or not a number.
     */
    public static int parseInt(String s, int def) {
        if (s == null)
            return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Makes handler see every uncaught exception before the handler that was set before. A later
     * call replaces the previous action rather than stacking another handler.
     */
    public static synchronized void setUncaughtExceptionHandler(Action<Throwable> handler) {
        uncaughtExceptionAction = handler;
        if (uncaughtExceptionHandlerSet)
            return;
        uncaughtExceptionHandlerSet = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    Action<Throwable> action = uncaughtExceptionAction;
                    if (action != null)
                        action.run(ex);
                } catch (Throwable t) {
                    // the previous handler must still run
                }
                if (previous != null)
                    previous.uncaughtException(thread, ex);
            }
        });
    }

    /**
     * Lower-case hex SHA-1 of the UTF-8 bytes of s.
     */
    public static String sha1(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void showToastShort(Context c, String text) {
        showToast(c, text, 0, Toast.LENGTH_SHORT);
    }

    public static void showToastWithIconLong(Context c, String text, int iconRes) {
        showToast(c, text, iconRes, Toast.LENGTH_LONG);
    }

    /**
     * Shown only while the boolean preference showPrefKeyRes is on (default on).
     */
    public static void showToastWithIconLong(Context c, String text, int iconRes, int showPrefKeyRes) {
        if (Preferences.getScreenPreferenceBoolean(c, showPrefKeyRes, true))
            showToastWithIconLong(c, text, iconRes);
    }

    public static void showToastWithIconShort(Context c, String text, int iconRes) {
        showToast(c, text, iconRes, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the toast on the main thread, with the icon left of the text when iconRes is not 0.
     */
    private static void showToast(Context c, final String text, final int iconRes, final int duration) {
        final Context context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        new UIHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast toast;
                if (iconRes == 0) {
                    toast = Toast.makeText(context, text, duration);
                } else {
                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setGravity(Gravity.CENTER_VERTICAL);
                    layout.setBackgroundColor(0xDD333333);
                    int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
                    layout.setPadding(padding, padding, padding, padding);
                    ImageView icon = new ImageView(context);
                    icon.setImageResource(iconRes);
                    icon.setPadding(0, 0, padding, 0);
                    layout.addView(icon);
                    TextView textView = new TextView(context);
                    textView.setText(text);
                    textView.setTextColor(Color.WHITE);
                    layout.addView(textView);
                    toast = new Toast(context);
                    toast.setDuration(duration);
                    toast.setView(layout);
                }
                toast.show();
            }
        });
    }

    /**
     * Runs r on a background thread; while it throws, it is run again after delayMs, at most
     * tries times in all.
     */
    public static void tryToRun(final Runnable r, final int tries, final int delayMs) {
        new Thread() {
            @Override
            public void run() {
                for (int i = 1; ; i++) {
                    try {
                        r.run();
                        return;
                    } catch (Exception e) {
                        if (i >= tries) {
                            android.util.Log.w(TAG, "Gave up after " + tries + " tries", e);
                            return;
                        }
                    }
                    try {
                        Thread.sleep(delayMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    private static String getStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
