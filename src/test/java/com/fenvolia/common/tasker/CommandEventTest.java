/*
 * Drives the command event the way the host would. edit() fills the config screen and returns its
 * result intent, which carries the saved bundle. query() stores a received command, takes the
 * REQUEST_QUERY the app then broadcasts, and sends an ordered broadcast on QUERY with the saved
 * extras plus the request's pass-through data. The final receiver of that broadcast copies the
 * result code and the variables bundle into one Bundle. The test registers QueryReceiver for QUERY
 * before its first query(), because that receiver produces every answer.
 */
package com.fenvolia.common.tasker;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fenvolia.autovera.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The command event as an app would register it: edit screen → command arrives → host queries. */
@RunWith(RobolectricTestRunner.class)
public class CommandEventTest {
    // The host's QUERY_CONDITION, under a name of its own so this app's query receiver keeps out.
    static final String QUERY = "test.QUERY_CONDITION";

    /** The query receiver an app declares for the command event. */
    public static class QueryReceiver extends BroadcastReceiverQuery {
        /**
         * The factory decides which condition the receiver evaluates, so every query reaching this
         * receiver is judged as a command event.
         */
        @Override protected IntentTaskerConditionPluginFactory getIntentFactory(Context c) { return new IntentTaskerConditionPluginFactoryCommand(c); }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The bundle the edit screen returns for a filter typed by the user. */
    private Intent edit(String filter, boolean caseInsensitive, boolean exact, boolean regex) {
        ActivityConfigCommand screen = Robolectric.buildActivity(ActivityConfigCommand.class,
                new Intent("net.dinglisch.android.tasker.ACTION_EDIT_EVENT")).setup().get();
        // setText does not call the change listener, so the listener runs first, as it would for a
        // value the user typed.
        screen.commandPref.getOnPreferenceChangeListener().onPreferenceChange(screen.commandPref, filter);
        screen.commandPref.setText(filter);
        screen.commandcaseinsensitivePref.setChecked(caseInsensitive);
        screen.commandexactPref.setChecked(exact);
        screen.commandregexPref.setChecked(regex);
        screen.finishWithTaskerIntent();
        // A rejected edit fails here rather than later inside query().
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** A command arrives; the host answers the app's REQUEST_QUERY with a query for the saved event. */
    private Bundle query(Intent saved, String command) {
        // Without clearing, a REQUEST_QUERY from an earlier query() in the same test could be
        // picked up when this command sends none.
        shadowOf(app).clearBroadcastIntents();
        LastReceivedCommand.setLastReceivedCommand(app, new Command(command));
        Intent request = null;
        // Keeps the last matching broadcast; if there is none, request stays null and the
        // assertion below throws.
        for (Intent i : TestSupport.broadcasts())
            if ("com.twofortyfouram.locale.intent.action.REQUEST_QUERY".equals(i.getAction()))
                request = i;
        assertEquals(ActivityConfigCommand.class.getName(), request.getStringExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY"));
        // The pass-through bundle from the request is what links this query to the command just
        // stored.
        Intent q = new Intent(QUERY).putExtras(saved.getExtras());
        q.putExtra("net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA",
                request.getBundleExtra("net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA"));
        AtomicReference<Bundle> result = new AtomicReference<>();
        // The initial code is 0, so a code of 0 means no receiver set a result.
        app.sendOrderedBroadcast(q, null, new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) {
                Bundle out = new Bundle();
                out.putInt("code", getResultCode());
                // getResultExtras(true) creates an empty bundle when none exists, so a missing
                // variables bundle gives null here rather than an exception.
                Bundle vars = getResultExtras(true).getBundle("net.dinglisch.android.tasker.extras.VARIABLES");
                if (vars != null) out.putAll(vars);
                result.set(out);
            }
        }, null, 0, null, null);
        // Delivery is asynchronous, so the code polls until the final receiver has stored its
        // Bundle.
        waitFor("the query answer", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void commandMatchesExactCaseAndRegexFiltersWithItsVariables() {
        app.registerReceiver(new QueryReceiver(), new IntentFilter(QUERY));
        // Case-insensitive and exact, "Lights On" matches "lights on": code 16, with %avmessage
        // holding the whole message. Case-sensitive gives 17, and the exact filter "lights" gives
        // 17 because the whole text must match.
        Bundle exact = query(edit("Lights On", true, true, false), "lights on");
        assertEquals(16, exact.getInt("code"));
        assertEquals("lights on", exact.getString("%avmessage"));
        assertEquals(17, query(edit("Lights On", false, true, false), "lights on").getInt("code"));
        assertEquals(17, query(edit("lights", false, true, false), "lights on").getInt("code"));
        // Against "kitchen=:=on" the named group what captures "kitchen" as %what. The test
        // expects the text after "=:=" as %avcomm and the text before it as %avpar1.
        Bundle regex = query(edit("^(?<what>\\w+)=:=", false, false, true), "kitchen=:=on");
        assertEquals(16, regex.getInt("code"));
        assertEquals("kitchen", regex.getString("%what"));
        assertEquals("on", regex.getString("%avcomm"));
        assertEquals("kitchen", regex.getString("%avpar1"));
    }
}
