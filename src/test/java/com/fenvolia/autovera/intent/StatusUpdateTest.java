/*
 * Runs the status-update event as the host does, in three steps. editEvent builds the event's
 * bundle on its edit screen. push delivers a device change to BroadcastReceiverGCM and captures
 * the pass-through data of the REQUEST_QUERY broadcast the app sends back. query sends
 * QUERY_CONDITION with the bundle and that data to BroadcastReceiverQuery, whose result code and
 * variables show whether the event matched. The Home unit is refreshed before each test, and
 * screens are edited and accepted with SettingsTest's helpers.
 */
package com.fenvolia.autovera.intent;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static com.fenvolia.autovera.intent.SettingsTest.BLURB;
import static com.fenvolia.autovera.intent.SettingsTest.BUNDLE;
import static com.fenvolia.autovera.intent.SettingsTest.HOME;
import static com.fenvolia.autovera.intent.SettingsTest.accept;
import static com.fenvolia.autovera.intent.SettingsTest.choose;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.activity.ActivityConfigStatusUpdate;
import com.fenvolia.autovera.broadcastreceiver.BroadcastReceiverGCM;
import com.fenvolia.autovera.broadcastreceiver.BroadcastReceiverQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Job 7: the status-update event, run the way the plug-in host runs it. */
@RunWith(RobolectricTestRunner.class)
public class StatusUpdateTest {
    private static final String PASS_THROUGH = "net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA";
    /**
     * The lamp's switch service, the only service its edit screen offers.
     */
    private static final String SWITCH = "urn:upnp-org:serviceId:SwitchPower1";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStandIn();
        SettingsTest.refreshHome(app);
    }

    /** The host's edit of the event: the lamp's Status turning to newValue; returns the bundle. */
    private Bundle editEvent(String newValue) {
        ActivityConfigStatusUpdate screen = Robolectric.buildActivity(ActivityConfigStatusUpdate.class,
                new Intent("net.dinglisch.android.tasker.ACTION_EDIT_EVENT")).setup().get();
        choose(screen, R.string.config_Vera, HOME);
        choose(screen, R.string.config_Device, "3");
        // The service list is filled only after device 3 was chosen; choose idles the looper, so
        // the list is ready here.
        ListPreference services = (ListPreference) screen.findPreference(screen.getString(R.string.config_ServiceId));
        assertArrayEquals(new CharSequence[]{SWITCH}, services.getEntryValues());
        choose(screen, R.string.config_ServiceId, SWITCH);
        ListPreference variables = (ListPreference) screen.findPreference(screen.getString(R.string.config_VariableId));
        // The variable list likewise depends on the service chosen above and holds only Status.
        assertArrayEquals(new CharSequence[]{"Status"}, variables.getEntryValues());
        choose(screen, R.string.config_VariableId, "Status");
        choose(screen, R.string.config_NewValue, newValue);
        Intent result = accept(screen);
        // A known service is shown by a readable name, unlike the unknown one in
        // blurbNamesUnknownServiceByItsId.
        assertTrue(result.getStringExtra(BLURB), result.getStringExtra(BLURB).contains("Power Switch"));
        return result.getBundleExtra(BUNDLE);
    }

    /** A push from the controller; returns the pass-through data of the query request it makes. */
    private Bundle push(String old, String newValue) {
        // Clearing first keeps the query request from an earlier push in the same test from being
        // picked up.
        shadowOf(app).clearBroadcastIntents();
        // The extras describe one change: unit, device, service, variable, and old and new values.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, BroadcastReceiverGCM.class)
                .putExtra("veraId", HOME).putExtra("deviceId", "3").putExtra("service", SWITCH)
                .putExtra("variable", "Status").putExtra("old", old).putExtra("new", newValue));
        AtomicReference<Bundle> passThrough = new AtomicReference<>();
        waitFor("the query request", () -> {
            // Only REQUEST_QUERY broadcasts aimed at this event's screen count; if several match,
            // the last one found wins.
            for (Intent sent : TestSupport.broadcasts())
                if ("com.twofortyfouram.locale.intent.action.REQUEST_QUERY".equals(sent.getAction())
                        && ActivityConfigStatusUpdate.class.getName().equals(sent.getStringExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY")))
                    passThrough.set(sent.getBundleExtra(PASS_THROUGH));
            return passThrough.get() != null;
        });
        return passThrough.get();
    }

    /** QUERY_CONDITION as an ordered broadcast; returns the result code, and the variables in vars. */
    private int query(Bundle bundle, Bundle passThrough, AtomicReference<Bundle> vars) {
        Intent query = new Intent("com.twofortyfouram.locale.intent.action.QUERY_CONDITION")
                .setClass(app, BroadcastReceiverQuery.class).putExtra(BUNDLE, bundle);
        // A null passThrough sends the query without data, as when the host asks without having
        // been requested to.
        if (passThrough != null)
            query.putExtra(PASS_THROUGH, passThrough);
        AtomicReference<Integer> code = new AtomicReference<>();
        app.sendOrderedBroadcast(query, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getResultExtras(true) creates the extras if none were set, so this never throws,
                // though the variables may be null.
                vars.set(getResultExtras(true).getBundle(SettingsTest.VARIABLES));
                code.set(getResultCode());
            }
        }, null, 0, null, null);
        waitFor("the query result", () -> code.get() != null);
        return code.get();
    }

    @Test
    public void pushOfMatchingUpdateSatisfiesEventWithVariables() {
        SettingsTest.unlockFull(app);
        Bundle bundle = editEvent("1");
        AtomicReference<Bundle> vars = new AtomicReference<>();
        // The edited event waits for Status 1, and this push goes from 0 to 1, so the query is
        // satisfied and answers 16.
        assertEquals(16, query(bundle, push("0", "1"), vars));
        Bundle v = vars.get();
        // The variables carry the push's values plus the lamp's stored name.
        assertEquals("3", v.getString("%avdeviceid"));
        assertEquals("Lamp", v.getString("%avdevicename"));
        assertEquals("0", v.getString("%avoldstatus"));
        assertEquals("1", v.getString("%avnewstatus"));
        assertEquals(SWITCH, v.getString("%avservice"));
        assertEquals("Status", v.getString("%avvariable"));
    }

    @Test
    public void eventIsNotSatisfiedWhenFilterMissesOrHostDidNotAsk() {
        SettingsTest.unlockFull(app);
        Bundle bundle = editEvent("1");
        AtomicReference<Bundle> vars = new AtomicReference<>();
        // This push goes from 1 to 0 while the event waits for 1, so the filter misses and the
        // answer is 17.
        assertEquals(17, query(bundle, push("1", "0"), vars));
        // A matching push follows, but this query carries no pass-through data, so it still
        // answers 17.
        push("0", "1");
        assertEquals(17, query(bundle, null, vars));
    }

    /** A saved service that the catalog doesn't know, such as one read from a device's invoke list, shows by its id. */
    @Test
    public void blurbNamesUnknownServiceByItsId() {
        IntentStatusUpdate event = new IntentStatusUpdate(app);
        event.setServiceId("urn:example-com:serviceId:Custom1");
        // setExtraStringBlurb must run before the blurb is read; no screen is needed.
        event.setExtraStringBlurb();
        assertTrue(event.getExtraStringBlurb(), event.getExtraStringBlurb().contains("urn:example-com:serviceId:Custom1"));
    }

    @Test
    public void liteVersionNeverMatchesAndShowsItsNotification() {
        // The full version is not unlocked here, so the matching push from 0 to 1 still answers
        // 17.
        Bundle bundle = editEvent("1");
        AtomicReference<Bundle> vars = new AtomicReference<>();
        assertEquals(17, query(bundle, push("0", "1"), vars));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is waited for because it appears only after the query has returned.
        waitFor("the lite notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(shown).getContentText().toString().startsWith("Lite version: not reporting status update"));
    }
}
