/*
 * Plays the plug-in host's part for the control-device action: it opens
 * ActivityConfigControlDevice with an edit-setting intent, fills its preferences as a user would,
 * and accepts it to get the saved bundle and blurb. That bundle is then fired at
 * BroadcastReceiverFire as an ordered broadcast; the receiver answers pending and asks for
 * ServiceLongRunningTaskerActionAutoVera, which the test builds and starts by hand, and the
 * service reports through the completion intent passed with the fire. Effects are read back from
 * the StandIn controller's device variables. Tests vary how the device is named, whether the
 * version is paid or lite, and cover a failing call and two overlapping fires.
 */
package com.fenvolia.autovera.intent;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.activity.ActivityConfigControlDevice;
import com.fenvolia.autovera.broadcastreceiver.BroadcastReceiverFire;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.service.ServiceLongRunningTaskerActionAutoVera;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.billing.Inventory;
import com.fenvolia.common.billing.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import standin.StandIn;

/** The "control device" action as the plug-in host runs it: edit screen, bundle, fire, service. */
@RunWith(RobolectricTestRunner.class)
public class ControlDeviceTest {
    /**
     * Prefix shared by the plug-in host's edit and fire actions and their extras.
     */
    static final String LOCALE = "com.twofortyfouram.locale.intent.";
    /**
     * Action of the completion intent each fire carries, looked for again among the recorded
     * broadcasts.
     */
    static final String DONE = "test.COMPLETION";
    static final String HOME = "5012345";
    Application app;

    /** Test-only: the billing stand-in's inventory owns the full version (device control is not sent in the lite version). */
    @Implements(Inventory.class)
    public static class PaidInventory {
        @Implementation
        public boolean hasPurchase(String sku) {
            // Every SKU reads as bought; the test without this shadow runs the lite version.
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = signIn();
    }

    /** Runs the app's own purchase check (paid only under PaidInventory), then finds the Veras. */
    static Application signIn() throws Exception {
        TestSupport.freshStandIn();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Boolean> lite = new AtomicReference<>();
        Util.isLiteWithCheck(app, UtilAutoVera.PUBLIC_KEY, lite::set);
        // Unlike ActivityDevicesTest, any answer ends the wait, since this class runs both lite
        // and paid tests.
        waitFor("the purchase check", () -> lite.get() != null);
        TestSupport.discoverVeras(app);
        return app;
    }

    /** Stores Home's devices through the app's own refresh. */
    static void refreshHome(Application app) {
        AtomicBoolean done = new AtomicBoolean();
        // The callback's argument is ignored; it only signals that the refresh has finished.
        UtilAutoVera.refreshDevices(app, VeraDB.getHelper(app).select(HOME), d -> done.set(true));
        waitFor("Home's devices", done::get);
    }

    static <T extends PreferenceActivity> T edit(Application app, Class<T> screen) {
        // The screen is opened with the host's edit-setting action, as a host would launch it.
        Intent intent = new Intent(LOCALE + "action.EDIT_SETTING").setClass(app, screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the preference in the screen's list, as a user does. */
    static void tap(PreferenceActivity a, int key) {
        Preference p = a.findPreference(a.getString(key));
        ListView list = a.getListView();
        ListAdapter adapter = list.getAdapter();
        // Finds the preference's row by identity in the list adapter and clicks that row, so a
        // preference the screen hides fails the test instead of being clicked.
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) == p) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError(a.getString(key) + " is not shown");
    }

    static ListPreference list(PreferenceActivity a, int key) {
        return (ListPreference) a.findPreference(a.getString(key));
    }

    static String entries(PreferenceActivity a, int key) {
        return Arrays.toString(list(a, key).getEntries());
    }

    /** Opens the list's dialog and picks the entry with this value. */
    static void pick(PreferenceActivity a, int key, String value) {
        tap(a, key);
        // The entry is found by value, not by label, so tests pass stored values such as device
        // ids and service ids.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(list(a, key).findIndexOfValue(value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(PreferenceActivity a, int key, String text) {
        tap(a, key);
        ((EditTextPreference) a.findPreference(a.getString(key))).getEditText().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Accepts the screen and returns what it gives the host. */
    static Intent accept(Activity a) {
        // config_accept is the saving menu item; a RESULT_OK result carries the bundle and blurb
        // for the host.
        shadowOf(a).clickMenuItem(R.id.config_accept);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /** Fires the bundle as an ordered broadcast, runs the service it starts and returns the completion intent. */
    static Intent fire(Application app, Intent result) {
        Intent started = send(app, result, DONE);
        // The recorded start request does not run on its own, so the service is built from it and
        // started here with start id 1.
        Robolectric.buildService(ServiceLongRunningTaskerActionAutoVera.class, started).create().startCommand(0, 1);
        Intent[] done = {null};
        // Polls the recorded broadcasts for the first intent with the DONE action and keeps it in
        // done[0] for the return.
        waitFor("the completion intent", () -> (done[0] = TestSupport.broadcasts().stream()
                .filter(i -> DONE.equals(i.getAction())).findFirst().orElse(null)) != null);
        return done[0];
    }

    /** Fires the bundle as an ordered broadcast and returns the service start it asks for. */
    static Intent send(Application app, Intent result, String completion) {
        Intent fire = new Intent(LOCALE + "action.FIRE_SETTING").setClass(app, BroadcastReceiverFire.class)
                .putExtra(LOCALE + "extra.BUNDLE", result.getBundleExtra(LOCALE + "extra.BUNDLE"))
                .putExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT", new Intent(completion).toUri(Intent.URI_INTENT_SCHEME));
        int[] code = {0};
        // The final receiver of the ordered broadcast reads the result code the fire receiver set.
        app.sendOrderedBroadcast(fire, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                code[0] = getResultCode();
            }
        }, null, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pending, in the service", 3, code[0]);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceLongRunningTaskerActionAutoVera.class.getName(), started.getComponent().getClassName());
        return started;
    }

    static String state(int device, String key) {
        try {
            // Checked exceptions are rethrown unchecked so state() can be used in assertions and
            // waitFor lambdas alike.
            return StandIn.variable(device, key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    @Config(shadows = PaidInventory.class)
    public void dimmerLevelChosenOnEditScreenReachesController() {
        refreshHome(app);
        ActivityConfigControlDevice a = edit(app, ActivityConfigControlDevice.class);
        // The Vera list offers Home, Cabin and a Favourite entry, in that order.
        assertEquals("[Home, Cabin, Favourite]", entries(a, R.string.config_Vera));
        pick(a, R.string.config_Vera, HOME);
        assertTrue(entries(a, R.string.config_Device).startsWith("[Lamp, Ceiling Light, Hall Motion"));
        // Device 4 is Ceiling Light, as the blurb check below shows; choosing it narrows the
        // services to the three it offers.
        pick(a, R.string.config_Device, "4");
        assertEquals("[Common Device, Power Switch, Dimmable Light]", entries(a, R.string.config_ControlDeviceService));
        pick(a, R.string.config_ControlDeviceService, "urn:upnp-org:serviceId:Dimming1");
        assertEquals("[Level]", entries(a, R.string.config_ControlDeviceAction));
        pick(a, R.string.config_ControlDeviceAction, "SetLoadLevelTarget");
        // The argument's field is keyed by the argument's own string resource and appears once the
        // action is chosen.
        type(a, R.string.SERVICE_ACTION_ARGUMENT_NEW_LOAD_LEVEL_TARGET, "40");

        Intent result = accept(a);
        String blurb = result.getStringExtra(LOCALE + "extra.BLURB");
        assertTrue(blurb, blurb.contains("Vera: Home") && blurb.contains("Device: Ceiling Light")
                && blurb.contains("Service: Dimmable Light") && blurb.contains("Level: 40"));
        // The bundle keeps the level under newLoadlevelTarget, as a string.
        assertEquals("40", result.getBundleExtra(LOCALE + "extra.BUNDLE").getString("newLoadlevelTarget"));

        Intent done = fire(app, result);
        // The completion reports RESULT_OK, device 4 is at level 40 and device 3, which this
        // action does not touch, stays off.
        assertEquals(Activity.RESULT_OK, done.getIntExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", 0));
        assertEquals("40", state(4, "level"));
        assertEquals("0", state(3, "status"));
    }

    /** A manual name with "match multiple names" drives every device of the Vera whose name contains it. */
    @Test
    @Config(shadows = PaidInventory.class)
    public void manualNameMatchingSeveralDevicesSwitchesEachOn() {
        refreshHome(app);
        ActivityConfigControlDevice a = edit(app, ActivityConfigControlDevice.class);
        pick(a, R.string.config_Vera, HOME);
        type(a, R.string.config_DeviceName, "l"); // Lamp, Ceiling Light, Hall Motion, Hall Thermometer, Bedroom Blind
        tap(a, R.string.config_MatchMultipleNames);
        pick(a, R.string.config_ControlDeviceService, "urn:upnp-org:serviceId:SwitchPower1");
        pick(a, R.string.config_ControlDeviceAction, "SetTarget");
        assertEquals("an argument with allowed values is a list", "[Turn On, Turn Off]",
                entries(a, R.string.SERVICE_ACTION_ARGUMENT_NEW_TARGET_VALUE));
        pick(a, R.string.SERVICE_ACTION_ARGUMENT_NEW_TARGET_VALUE, "1");
        Intent result = accept(a);
        assertTrue(result.getStringExtra(LOCALE + "extra.BLURB").contains("State: Turn On"));

        fire(app, result);
        // Devices 3, 4 and 8 among the name matches all end up on.
        assertEquals("1", state(3, "status"));
        assertEquals("1", state(4, "status"));
        assertEquals("1", state(8, "status"));
    }

    /** The saved action that switches on the device with this manual number, which the app has not stored (no refresh). */
    Intent switchOnByNumber(String number) {
        DeviceDB.getHelper(app).deleteForVera(HOME); // the app's databases outlive a test
        ActivityConfigControlDevice a = edit(app, ActivityConfigControlDevice.class);
        pick(a, R.string.config_Vera, HOME);
        // The device is typed by number in config_DeviceId instead of picked, so it need not be
        // stored.
        type(a, R.string.config_DeviceId, number);
        pick(a, R.string.config_ControlDeviceService, "urn:upnp-org:serviceId:SwitchPower1");
        pick(a, R.string.config_ControlDeviceAction, "SetTarget");
        pick(a, R.string.SERVICE_ACTION_ARGUMENT_NEW_TARGET_VALUE, "1");
        return accept(a);
    }

    @Test
    @Config(shadows = PaidInventory.class)
    public void manualNumberOfUnstoredDeviceIsDriven() {
        // Device 3 is switched on although DeviceDB holds no devices for Home.
        fire(app, switchOnByNumber("3"));
        assertEquals("1", state(3, "status"));
    }

    /** The controller answers with an error for a device it doesn't have: the action fails. */
    @Test
    @Config(shadows = PaidInventory.class)
    public void deviceCallThatFailsFailsTheAction() {
        Intent done = fire(app, switchOnByNumber("99"));
        // The completion carries result code 2 when the controller rejects the call.
        assertEquals(2, done.getIntExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", 0));
    }

    /** A second fire while the first still waits for the controller: each reports to its own completion intent. */
    @Test
    @Config(shadows = PaidInventory.class)
    public void firesAtOnceEachFinishToTheirOwnCompletion() {
        Intent saved = switchOnByNumber("3");
        // Both fires use the same saved bundle but different completion actions.
        Intent first = send(app, saved, "test.FIRST"), second = send(app, saved, "test.SECOND");
        // The second start goes to the same service instance with start id 2, while the first may
        // still be waiting for the controller.
        Robolectric.buildService(ServiceLongRunningTaskerActionAutoVera.class, first).create().startCommand(0, 1)
                .get().onStartCommand(second, 0, 2);
        // Both completion actions must appear among the broadcasts, in either order.
        waitFor("both completions", () -> TestSupport.broadcasts().stream().map(Intent::getAction)
                .collect(Collectors.toList()).containsAll(Arrays.asList("test.FIRST", "test.SECOND")));
    }

    @Test
    public void liteVersionSendsNoDeviceControlAndSaysSo() {
        // Without PaidInventory the purchase check reports lite, so device 3 stays off and a
        // notification starting with Lite version: not explains it.
        fire(app, switchOnByNumber("3"));
        assertEquals("0", state(3, "status"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the lite notification", () -> shadowOf(nm).getAllNotifications().stream().anyMatch(n ->
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("Lite version: not ")));
    }
}
