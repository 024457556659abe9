/*
 * Runs the settings action through the host's path and provides helpers that StatusUpdateTest also
 * uses: refreshing the Home unit, setting edit-screen preferences and leaving a screen with the
 * back key. fire() sends FIRE_SETTING with its own result receiver, checks the code it returns,
 * starts the long-running service and waits for the completion broadcast. The tests check three
 * effects of the action: the favourite Vera, the device's stored status-update flag, and the
 * status-update device list that StandIn reports. Each test unlocks the full version before it
 * edits or fires.
 */
package com.fenvolia.autovera.intent;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.activity.ActivityConfigSettings;
import com.fenvolia.autovera.broadcastreceiver.BroadcastReceiverFire;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.service.ServiceLongRunningTaskerActionAutoVera;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Veras;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandIn;

/** Job 6: the Settings action, run the way the plug-in host runs it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * These constants and the static helpers are package-private so StatusUpdateTest can import
     * them.
     */
    static final String HOME = "5012345";
    static final String CABIN = "3012345";
    static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    static final String BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    static final String VARIABLES = "net.dinglisch.android.tasker.extras.VARIABLES";
    private static final String COMPLETED = "test.host.COMPLETED";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStandIn();
        refreshHome(app);
    }

    /** Stores the account's Veras and the Home unit's devices, as the main screen's first run does. */
    static void refreshHome(Context context) {
        TestSupport.discoverVeras(context);
        AtomicBoolean done = new AtomicBoolean();
        // The refresh used here is refreshDevicesAndGCM, and the test waits on its callback before
        // going on.
        UtilAutoVera.refreshDevicesAndGCM(context, VeraDB.getHelper(context).select(HOME), devices -> done.set(true));
        waitFor("the Home devices", done::get);
    }

    /** Picks or types a value in a list, check box or text of the edit screen, as the user does. */
    static void choose(PreferenceActivity screen, int key, Object value) {
        // key is a string resource id, turned into the preference key with getString.
        Preference pref = screen.findPreference(screen.getString(key));
        Preference.OnPreferenceChangeListener listener = pref.getOnPreferenceChangeListener();
        // Unlike the edit helper in RequestActionsTest, a value the listener rejects is skipped
        // without failing.
        if (listener == null || listener.onPreferenceChange(pref, value)) {
            if (pref instanceof ListPreference)
                ((ListPreference) pref).setValue((String) value);
            else if (pref instanceof EditTextPreference)
                ((EditTextPreference) pref).setText((String) value);
            else
                ((CheckBoxPreference) pref).setChecked((Boolean) value);
        }
        // Idling lets work posted by the listener run before the next call, for example a list
        // that depends on this choice being filled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the edit screen with the back key and returns what it hands the host. */
    static Intent accept(Activity screen) {
        // Only the key-down event is sent; the result must already be set after it, which the next
        // line checks.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** Sends FIRE_SETTING as the host does and runs the long-running service; returns the completion intent. */
    Intent fire(Bundle bundle) {
        shadowOf(app).clearBroadcastIntents();
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setClass(app, BroadcastReceiverFire.class).putExtra(BUNDLE, bundle)
                .putExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT", new Intent(COMPLETED).toUri(Intent.URI_INTENT_SCHEME));
        AtomicReference<Integer> code = new AtomicReference<>();
        // This final receiver runs after BroadcastReceiverFire and records the result code that
        // receiver left.
        app.sendOrderedBroadcast(fire, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code.set(getResultCode());
            }
        }, null, 0, null, null);
        waitFor("the fire result", () -> code.get() != null);
        // The fire receiver must return code 3; only then is the started service looked up.
        assertEquals(3, (int) code.get());
        Intent service = shadowOf(app).getNextStartedService();
        // Here the service class is fixed, unlike the fire helper in RequestActionsTest, which
        // reads it from the intent.
        Robolectric.buildService(ServiceLongRunningTaskerActionAutoVera.class, service).create().startCommand(0, 1);
        AtomicReference<Intent> done = new AtomicReference<>();
        // Each poll scans every broadcast sent so far; clearing at the start leaves only this
        // fire's completion to find.
        waitFor("the completion intent", () -> {
            for (Intent sent : TestSupport.broadcasts())
                if (COMPLETED.equals(sent.getAction()))
                    done.set(sent);
            return done.get() != null;
        });
        return done.get();
    }

    /** Stores a confirmed purchase of the full version, as the app's purchase listener does; the app's check takes it up. */
    static void unlockFull(Context context) {
        // Sets the purchase flag directly; the assertion shows that isLite reads it.
        com.fenvolia.common.billing.Util.setFullBought(context, true);
        assertFalse(UtilAutoVera.isLite(context));
    }

    @Test
    public void settingsSetFavouriteAndEnableStatusUpdatesThroughPlugin() {
        unlockFull(app);
        // CABIN is made the favourite first, so making HOME the favourite is a real change that
        // the last assertion can see.
        VeraDB.getHelper(app).select(CABIN).setFavourite();
        ActivityConfigSettings screen = Robolectric.buildActivity(ActivityConfigSettings.class,
                new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")).setup().get();
        choose(screen, R.string.config_Vera, HOME);
        choose(screen, R.string.config_Device, "3");
        choose(screen, R.string.config_SetAsFavouriteVera, true);
        // Value "1" gives a blurb containing "Enable", checked two lines below.
        choose(screen, R.string.config_EnableDisableStatusUpdates, "1");
        Intent result = accept(screen);
        assertTrue(result.getStringExtra(BLURB), result.getStringExtra(BLURB).contains("Enable"));

        Intent done = fire(result.getBundleExtra(BUNDLE));
        assertEquals(Activity.RESULT_OK, done.getIntExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", 0));
        // The lamp showing in StandIn's list shows the change went past the app; the stored flag
        // is checked separately.
        waitFor("the plug-in's list", SettingsTest::lampListed);
        waitFor("the stored flag", () -> DeviceDB.getHelper(app).selectForVera(HOME, "3").isStatusUpdates());
        assertEquals(HOME, Veras.getFavourite(app).getId());
    }

    /** The stand-in plug-in's list of the phone's status-update devices holds the lamp. */
    private static boolean lampListed() {
        try {
            // The lamp's entry is matched as a raw JSON substring, so any spacing in the
            // serialised text would break the match.
            return StandIn.phones().contains("{\"id\":\"3\"}");
        } catch (Exception e) {
            // The checked exception is wrapped so the method can serve as a waitFor condition.
            throw new RuntimeException(e);
        }
    }

    /** The plug-in device only knows "toggle": each fire must send it only when the stored flag has to change. */
    @Test
    public void toggleThenDisableFollowTheStoredFlag() {
        unlockFull(app);
        // The bundle is built straight from IntentSettings without an edit screen, so the same
        // object is reused with a new value.
        IntentSettings settings = new IntentSettings(app);
        settings.setVera(HOME);
        settings.setDevice("3");
        // Value "3" toggles: the flag is off after setUp, so the toggle turns it on and the lamp
        // gets listed.
        settings.setTaskerValue(R.string.config_EnableDisableStatusUpdates, "3");
        fire(settings.getBundleExtra(BUNDLE));
        waitFor("the lamp listed", SettingsTest::lampListed);
        waitFor("the stored flag", () -> DeviceDB.getHelper(app).selectForVera(HOME, "3").isStatusUpdates());
        // Value "2" disables: the flag is on, so a toggle has to be sent and the lamp leaves the
        // list.
        settings.setTaskerValue(R.string.config_EnableDisableStatusUpdates, "2");
        fire(settings.getBundleExtra(BUNDLE));
        waitFor("the lamp unlisted", () -> !lampListed());
        waitFor("the stored flag off", () -> !DeviceDB.getHelper(app).selectForVera(HOME, "3").isStatusUpdates());
    }
}
