/*
 * Plays the plug-in host step by step and prints each step instead of asserting, so the console
 * output is the result. After StandIn.start(), every stored Vera is refreshed. The 'Get Rooms'
 * action is then edited and fired, and its completion intent is awaited. Next, a status-update
 * event is edited, a push broadcast is delivered, and the app's REQUEST_QUERY is awaited for its
 * pass-through data. Finally the query is sent with the event's saved bundle. Each step feeds the
 * next: the edit results' bundles go into the fire and query intents, and the pass-through bundle
 * ties the query to the push. The run ends by printing notifications and calling StandIn.stop().
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.activity.ActivityConfigRequestRooms;
import com.fenvolia.autovera.activity.ActivityConfigStatusUpdate;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandIn;

/**
 * The plug-in host's part, as Tasker plays it, against the stand-in controller: edit an action,
 * fire it and print what comes back; deliver a status-update push and query the event (the app is
 * the lite version here, so the event answers "not satisfied" with the app's lite notice).
 * Run with: mvn -q test -Dtest=PluginHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    private static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    private static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    /**
     * The completion intent uses this test-only action, so only the receiver registered below
     * catches it.
     */
    private static final String COMPLETION = "run.PluginHostExample.COMPLETION";
    private static final String PASS_THROUGH = "net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        StandIn.start();
        System.out.println("== the user signs in and refreshes the Veras in the app");
        TestSupport.discoverVeras(app);
        // Each refresh is awaited before the next Vera starts.
        for (Vera vera : VeraDB.getHelper(app).selectAll()) {
            AtomicBoolean refreshed = new AtomicBoolean();
            UtilAutoVera.refreshDevices(app, vera, devices -> refreshed.set(true));
            TestSupport.waitFor("the refresh of " + vera.getName(), refreshed::get);
            System.out.println("   " + vera.getName() + " (" + vera.getId() + ")");
        }

        System.out.println("== action: edit 'Get Rooms' (EDIT_SETTING)");
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setClass(app, ActivityConfigRequestRooms.class);
        ActivityController<ActivityConfigRequestRooms> screen = Robolectric.buildActivity(ActivityConfigRequestRooms.class, edit).setup();
        // Accepting through the config_accept menu item finishes the screen and sets the result
        // read next.
        shadowOf(screen.get()).clickMenuItem(R.id.config_accept);
        Intent result = shadowOf(screen.get()).getResultIntent();
        System.out.println("   result " + (shadowOf(screen.get()).getResultCode() == Activity.RESULT_OK ? "OK" : "cancelled")
                + ", blurb: " + result.getStringExtra(EXTRA_BLURB).replace("\n", "; "));

        System.out.println("== action: FIRE_SETTING (ordered broadcast with the bundle and a completion intent)");
        List<Intent> completions = new ArrayList<>();
        // The receiver is registered before firing, so a completion sent during the fire is not
        // missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completions.add(intent);
            }
        }, new IntentFilter(COMPLETION));
        // setPackage limits delivery to this app's receivers. The completion intent travels as a
        // string from toUri(URI_INTENT_SCHEME), so the receiving side must parse it back before
        // broadcasting it.
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setPackage(app.getPackageName())
                .putExtra(EXTRA_BUNDLE, result.getBundleExtra(EXTRA_BUNDLE))
                .putExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT", new Intent(COMPLETION).toUri(Intent.URI_INTENT_SCHEME));
        // Integer.MIN_VALUE means no code has arrived yet. One-element arrays let the anonymous
        // receiver write results the method reads afterwards.
        int[] code = {Integer.MIN_VALUE};
        // The initial code is RESULT_CANCELED (0), so 0 is printed when no receiver sets a code.
        app.sendOrderedBroadcast(fire, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code[0] = getResultCode();
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("   fire result code " + code[0] + (code[0] == 3 ? " (pending: a long-running service finishes it)" : ""));
        // Robolectric only records startService, so the service is built and started by hand
        // (flags 0, start id 1) to let it finish and send the completion.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            System.out.println("   the system starts " + service.getComponent().getShortClassName());
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                    .create().startCommand(0, 1);
        }
        TestSupport.waitFor("the completion intent", () -> !completions.isEmpty());
        Intent done = completions.get(0);
        System.out.println("   completion: result code " + done.getIntExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", 0));
        print(done.getBundleExtra("net.dinglisch.android.tasker.extras.VARIABLES"));

        System.out.println("== event: edit 'Status Update' (ACTION_EDIT_EVENT): the Home lamp's Status");
        ActivityConfigStatusUpdate event = Robolectric.buildActivity(ActivityConfigStatusUpdate.class,
                new Intent("net.dinglisch.android.tasker.ACTION_EDIT_EVENT")).setup().get();
        // The first stored Vera's id goes into both the event and the push, so the two match.
        String home = VeraDB.getHelper(app).selectAll().get(0).getId();
        choose(event, R.string.config_Vera, home);
        choose(event, R.string.config_Device, "3");
        choose(event, R.string.config_ServiceId, "urn:upnp-org:serviceId:SwitchPower1");
        choose(event, R.string.config_VariableId, "Status");
        // The back key is handled by the screen, which finishes with the result read next.
        event.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent eventResult = shadowOf(event).getResultIntent();
        System.out.println("   blurb: " + eventResult.getStringExtra(EXTRA_BLURB).replace("\n", "; "));

        System.out.println("== event: the controller pushes a status update (GCM RECEIVE)");
        shadowOf(app).clearBroadcastIntents();
        // The push names the same Vera, device "3", service and variable the event chose, with
        // Status going from "0" to "1".
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("veraId", home).putExtra("deviceId", "3").putExtra("service", "urn:upnp-org:serviceId:SwitchPower1")
                .putExtra("variable", "Status").putExtra("old", "0").putExtra("new", "1"));
        Bundle passThrough = null;
        long end = System.currentTimeMillis() + 30000;
        // Polls for up to 30 seconds, idling the main looper so queued work runs. The loop stops
        // once a REQUEST_QUERY has supplied pass-through data; if none comes, the query is sent
        // with null pass-through.
        while (passThrough == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : TestSupport.broadcasts())
                if ("com.twofortyfouram.locale.intent.action.REQUEST_QUERY".equals(sent.getAction()))
                    passThrough = sent.getBundleExtra(PASS_THROUGH);
        }
        System.out.println("   the app asks the host to query (REQUEST_QUERY), message id "
                + (passThrough == null ? "none" : passThrough.getInt("net.dinglisch.android.tasker.MESSAGE_ID")));

        System.out.println("== event: QUERY_CONDITION (ordered broadcast with the bundle and the pass-through data)");
        // The query carries the event's saved bundle and the pass-through data from the request.
        Intent query = new Intent("com.twofortyfouram.locale.intent.action.QUERY_CONDITION").setPackage(app.getPackageName())
                .putExtra(EXTRA_BUNDLE, eventResult.getBundleExtra(EXTRA_BUNDLE)).putExtra(PASS_THROUGH, passThrough);
        Bundle[] variables = {null};
        int[] answer = {Integer.MIN_VALUE};
        app.sendOrderedBroadcast(query, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                variables[0] = getResultExtras(true).getBundle("net.dinglisch.android.tasker.extras.VARIABLES");
                answer[0] = getResultCode();
            }
        }, null, 0, null, null);
        TestSupport.waitFor("the query's answer", () -> answer[0] != Integer.MIN_VALUE);
        // 16 is printed as satisfied and 17 as not satisfied; any other code is printed bare.
        System.out.println("   answer " + answer[0] + (answer[0] == 16 ? " (satisfied)" : answer[0] == 17 ? " (not satisfied)" : ""));
        print(variables[0]);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification may be posted after the answer, so the code idles the main looper for up
        // to 5 seconds or until one appears.
        for (long stop = System.currentTimeMillis() + 5000; shadowOf(notifications).getAllNotifications().isEmpty()
                && System.currentTimeMillis() < stop; )
            shadowOf(Looper.getMainLooper()).idle();
        for (Notification shown : shadowOf(notifications).getAllNotifications())
            System.out.println("   notification: " + shown.extras.getString(Notification.EXTRA_TITLE) + " - " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        StandIn.stop();
    }

    /** Picks a value on the edit screen as the user does: through the preference's own change check. */
    private static void choose(PreferenceActivity screen, int key, String value) {
        // The key is a string resource whose text is the preference key.
        ListPreference preference = (ListPreference) screen.findPreference(screen.getString(key));
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        // When the listener rejects the value, the preference keeps its old value. Idling
        // afterwards runs any work the listener posted before the next choice.
        if (listener == null || listener.onPreferenceChange(preference, value))
            preference.setValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(Bundle variables) {
        if (variables == null)
            return;
        // The TreeSet sorts the keys, so variables print in a stable order.
        for (String key : new TreeSet<>(variables.keySet()))
            System.out.println("   " + key + " = " + variables.get(key));
    }
}
