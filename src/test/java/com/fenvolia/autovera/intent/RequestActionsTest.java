/*
 * Runs the request-devices, request-scenes and request-rooms actions through the host's path. The
 * path is: build the edit screen, set its preferences, accept it to get a bundle, send
 * FIRE_SETTING as an ordered broadcast, start the service the receiver asked for, and wait for the
 * completion broadcast that carries the variables. Each test starts from a freshly set up
 * controller with discovered Veras, then loads one unit through the app's refresh so the database
 * holds its rooms, devices and scenes. Some tests change the controller by HTTP after loading, so
 * the asserted values show whether the action refreshed. The blurb of the last edit is kept in a
 * field.
 */
package com.fenvolia.autovera.intent;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.activity.ActivityConfigRequestDevices;
import com.fenvolia.autovera.activity.ActivityConfigRequestRooms;
import com.fenvolia.autovera.activity.ActivityConfigRequestScenes;
import com.fenvolia.autovera.broadcastreceiver.BroadcastReceiverFire;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Request devices, scenes and rooms, run as the plug-in host runs them: edit screen, bundle, fire, service, completion. */
@RunWith(RobolectricTestRunner.class)
public class RequestActionsTest {
    /**
     * Ids of the two discovered Veras; device number 3 ends up with a different name on each in
     * the filter test.
     */
    private static final String HOME = "5012345";
    private static final String CABIN = "3012345";
    private static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    private static final String BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    /**
     * Action of the completion intent handed to each fire; completion() recognises the finished
     * run by it.
     */
    private static final String DONE = "test.plugin.DONE";

    private Application app;
    /**
     * Set by every edit() call and read by tests that check the summary text.
     */
    private String blurb;

    @Before
    public void setUp() throws Exception {
        // Order matters: the controller is set up first, then the Veras are discovered from it.
        TestSupport.freshStandIn();
        app = RuntimeEnvironment.getApplication();
        TestSupport.discoverVeras(app);
    }

    /** Loads a Vera's rooms, devices and scenes through the app's own full refresh. */
    private void load(String veraId) {
        Vera vera = VeraDB.getHelper(app).select(veraId);
        // The refresh reports back through a callback, so the flag is atomic and the test waits on
        // it instead of returning at once.
        AtomicBoolean done = new AtomicBoolean();
        UtilAutoVera.refreshDevices(app, vera, devices -> done.set(true));
        waitFor("the devices of " + veraId, done::get);
    }

    /** Sends a data request to the stand-in controller, as another controller client would. */
    private static void controller(String query) throws Exception {
        // The query is appended after id= without encoding, so callers pass the rest of the
        // data_request query string; reading the whole body ensures the request finished before
        // the test goes on.
        try (InputStream in = new URL("http://127.0.0.1:3480/data_request?id=" + query).openStream()) {
            in.readAllBytes();
        }
    }

    /** The host's edit step: opens the screen, sets preferences (key, value pairs), accepts, returns the bundle. */
    private Bundle edit(Class<? extends Activity> screen, Object... prefs) {
        Intent editIntent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setClass(app, screen);
        // setup() creates, starts and resumes the screen; idling the main looper lets posted work
        // finish before preferences are looked up.
        PreferenceActivity activity = (PreferenceActivity) Robolectric.buildActivity(screen, editIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // prefs alternate key string and value, so an odd-length array fails at prefs[i + 1]; an
        // unknown key gives a null preference and fails at the next line.
        for (int i = 0; i < prefs.length; i += 2) {
            Preference pref = activity.findPreference((String) prefs[i]);
            Object value = prefs[i + 1];
            Preference.OnPreferenceChangeListener listener = pref.getOnPreferenceChangeListener();
            // The change listener runs first, as a user change would, and must accept the value;
            // only then is the value stored.
            assertTrue(listener == null || listener.onPreferenceChange(pref, value));
            // The value must match the preference type: String for lists and text, Boolean for
            // check boxes; any other preference type fails the CheckBoxPreference cast.
            if (pref instanceof ListPreference) ((ListPreference) pref).setValue((String) value);
            else if (pref instanceof EditTextPreference) ((EditTextPreference) pref).setText((String) value);
            else ((CheckBoxPreference) pref).setChecked((Boolean) value);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // This screen is accepted through its menu item, and the assertion fails if the item was
        // not handled.
        assertTrue(shadowOf(activity).clickMenuItem(com.fenvolia.common.R.id.config_accept));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        blurb = result.getStringExtra(BLURB);
        // The bundle is what fire() takes; the blurb has already been saved above.
        return result.getBundleExtra(BUNDLE);
    }

    /** The host's fire step: ordered FIRE_SETTING, then the long-running service, then the completion's variables. */
    @SuppressWarnings("unchecked")
    private Bundle fire(Bundle bundle) throws Exception {
        // The receiver class is set so the broadcast reaches it directly; the completion intent
        // travels as a URI string, and its DONE action is what completion() looks for.
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setClass(app, BroadcastReceiverFire.class)
                .putExtra(BUNDLE, bundle)
                .putExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT", new Intent(DONE).toUri(Intent.URI_INTENT_SCHEME));
        // Clearing first keeps a completion from an earlier fire in the same test from being
        // found, which matters when one test fires twice.
        shadowOf(app).clearBroadcastIntents();
        app.sendOrderedBroadcast(fire, null);
        // Idling delivers the ordered broadcast, so the receiver has started its service before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", started);
        // The service class is read from the started intent, then built and started by hand, since
        // Robolectric does not run started services itself; startCommand(0, 1) passes no flags and
        // start id 1.
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
        Robolectric.buildService(service, started).create().startCommand(0, 1);
        waitFor("the completion intent", () -> completion() != null);
        Intent done = completion();
        // The completion must report success even when no variables come back; a missing variables
        // bundle becomes an empty one so callers can test keys without null checks.
        assertEquals(Activity.RESULT_OK, done.getIntExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", 0));
        Bundle vars = done.getBundleExtra("net.dinglisch.android.tasker.extras.VARIABLES");
        return vars == null ? new Bundle() : vars;
    }

    /**
     * Returns the first broadcast with the DONE action, or null while none has been sent; fire()
     * keeps calling it until it is non-null.
     */
    private Intent completion() {
        List<Intent> sent = TestSupport.broadcasts();
        for (Intent intent : sent)
            if (DONE.equals(intent.getAction())) return intent;
        return null;
    }

    @Test
    public void requestDevicesOfARoomRefreshesThemFirst() throws Exception {
        load(HOME);
        // The lamp, device 3, is switched on at the controller after loading, so status "1" below
        // can only come from the refresh the action was asked for.
        controller("lu_action&serviceId=urn:upnp-org:serviceId:SwitchPower1&action=SetTarget&newTargetValue=1&DeviceNum=3");
        Bundle vars = fire(edit(ActivityConfigRequestDevices.class, "config_Vera", HOME, "config_Room", "1", "config_Refresh", true));
        // Variables are numbered from 1 in list order: room 1 gives Lamp and Ceiling Light, and
        // the absent third entry shows the room filter held.
        assertEquals("Lamp", vars.getString("%avnames1"));
        assertEquals("3", vars.getString("%avnumber1"));
        assertEquals("1", vars.getString("%avrooms1"));
        assertEquals("Living Room", vars.getString("%avroomnames1"));
        assertEquals("3", vars.getString("%avcategories1"));
        assertEquals("1", vars.getString("%avstatus1"));
        assertEquals("Ceiling Light", vars.getString("%avnames2"));
        assertEquals("0", vars.getString("%avlevel2"));
        assertFalse(vars.containsKey("%avnames3"));
        // The blurb is also the failure message, so a failing run shows its text.
        assertTrue(blurb, blurb.contains("Refresh"));
    }

    @Test
    public void requestScenesRefreshReloadsTheScenes() throws Exception {
        load(HOME);
        // Scene 1 is renamed after loading; seeing Dusk shows the action's refresh reloaded
        // scenes, and the absent second entry shows only room 1's scene came back.
        controller("scene&action=rename&scene=1&name=Dusk");
        Bundle vars = fire(edit(ActivityConfigRequestScenes.class, "config_Vera", HOME, "config_RoomNumber", "1", "config_Refresh", true));
        assertEquals("Dusk", vars.getString("%avnames1"));
        assertEquals("1", vars.getString("%avnumber1"));
        assertEquals("Living Room", vars.getString("%avroomnames1"));
        assertFalse(vars.containsKey("%avnames2"));
    }

    @Test
    public void requestRoomsOfTheFavouriteVera() throws Exception {
        load(HOME);
        // No preferences are set, so no Vera is chosen and the favourite's rooms come back.
        Bundle vars = fire(edit(ActivityConfigRequestRooms.class));
        // Rooms use the singular keys avname and avsection; Bedroom is third and there is no
        // fourth.
        assertEquals("Living Room", vars.getString("%avname1"));
        assertEquals("1", vars.getString("%avnumber1"));
        assertEquals("1", vars.getString("%avsection1"));
        assertEquals("Bedroom", vars.getString("%avname3"));
        assertFalse(vars.containsKey("%avname4"));
    }

    /** The names a request-devices action returns for these filters, through the app's own filter. */
    private List<String> names(String vera, String roomName, String deviceName, String deviceNumber) {
        // Calls the filter directly without firing, so it reads only what load() stored; unset
        // filters are passed as null.
        IntentRequestDevices request = new IntentRequestDevices(app);
        request.setVera(vera);
        request.setRoomName(roomName);
        request.setDeviceName(deviceName);
        request.setDeviceNumber(deviceNumber);
        HashMap<String, String> vars = request.getTaskerVarsFromDevicesFilter();
        List<String> names = new ArrayList<>();
        // Collects avnames1, avnames2 and so on up to the first gap; these keys have no % prefix,
        // unlike the variables of a fired action.
        for (int i = 1; vars.containsKey("avnames" + i); i++) names.add(vars.get("avnames" + i));
        return names;
    }

    @Test
    public void filtersCombineRoomNameDeviceNameNumberAndVera() throws Exception {
        load(CABIN);
        // The rename happens after CABIN was loaded and before HOME is, so HOME's device 3 becomes
        // Porch while CABIN's stored device 3 stays Lamp.
        controller("device&action=rename&device=3&name=Porch");
        load(HOME);
        // Room "Hall" gives three devices, device name "hall" matches two of them ignoring case,
        // and both filters together narrow the list to Front Door.
        assertEquals(Arrays.asList("Hall Motion", "Hall Thermometer", "Front Door"), names(HOME, "Hall", null, null));
        assertEquals(Arrays.asList("Hall Motion", "Hall Thermometer"), names(HOME, null, "hall", null));
        assertEquals(Arrays.asList("Front Door"), names(HOME, "Hall", "door", null));
        assertEquals(Arrays.asList("Porch"), names(HOME, null, null, "3"));
        assertEquals(Arrays.asList("Lamp"), names(CABIN, null, null, "3"));
    }

    @Test
    public void withoutTheVeraNothingComesBackAndTheActionStillFinishes() throws Exception {
        load(HOME);
        Bundle devices = edit(ActivityConfigRequestDevices.class, "config_Vera", HOME, "config_Refresh", true);
        Bundle rooms = edit(ActivityConfigRequestRooms.class);
        // The stored Veras are cleared after both bundles were built, so each fire finds no Vera:
        // no variables come back, yet fire() still sees a successful completion.
        VeraDB.getHelper(app).clear();
        assertFalse(fire(devices).containsKey("%avnames1"));
        assertFalse(fire(rooms).containsKey("%avname1"));
    }
}
