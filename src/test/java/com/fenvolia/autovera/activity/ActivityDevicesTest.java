/*
 * Drives the Vera devices list screen under Robolectric against the StandIn controller, with
 * Inventory shadowed so every purchase check reports owned. Each test first runs the app's
 * purchase check and Vera discovery through paidAndSignedIn, then opens the screen for HOME,
 * refreshes it through the options menu and acts on rows by click, bell button or long press.
 * Results are checked both in the controller's state, read through variable and phones, and in the
 * app's DeviceDB rows. ActivityScenesTest reuses the static helpers here, so their order of dialog
 * handling matters to both classes.
 */
package com.fenvolia.autovera.activity;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.intent.IntentBrowseVeraDevices;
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

import java.util.concurrent.atomic.AtomicReference;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityDevicesTest.PaidInventory.class)
public class ActivityDevicesTest {
    /**
     * Adapter id of the Vera titled Home; its device 3 is the lamp the tests drive.
     */
    static final String HOME = "5012345";
    private Context ctx;

    /** Test-only: the billing stand-in's inventory owns the full version. */
    @Implements(Inventory.class)
    public static class PaidInventory {
        @Implementation
        public boolean hasPurchase(String sku) {
            // Answers true for every SKU, so each paid-feature check in the app passes.
            return true;
        }
    }

    /** The app's own purchase check runs against the paid inventory, then the Veras are found. */
    static Context paidAndSignedIn() throws Exception {
        TestSupport.freshStandIn();
        Context ctx = RuntimeEnvironment.getApplication();
        // Holds the lite flag that the callback delivers asynchronously; it stays null until the
        // check reports.
        AtomicReference<Boolean> lite = new AtomicReference<>();
        Util.isLiteWithCheck(ctx, UtilAutoVera.PUBLIC_KEY, lite::set);
        // Only an explicit false ends the wait, so the test goes on only once the paid state is
        // settled.
        waitFor("the purchase check", () -> Boolean.FALSE.equals(lite.get()));
        // Discovery stores the Veras, including HOME, that open() later selects from VeraDB.
        TestSupport.discoverVeras(ctx);
        return ctx;
    }

    @Before
    public void setUp() throws Exception {
        ctx = paidAndSignedIn();
    }

    static AlertDialog latest() {
        // Most recently shown dialog, cast to AlertDialog; callers use it right after an action
        // that opens one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String latestTitle() {
        // Gives null when no dialog has appeared yet, which lets waitFor poll before the first
        // report shows.
        return latest() == null ? null : String.valueOf(shadowOf(latest()).getTitle());
    }

    /** The refresh item of the options menu, until its progress dialog closes and the list is reloaded. */
    static void refresh(ListActivity a) {
        // Menu item id 1 is refresh; the progress dialog is captured right after the click, so the
        // wait tracks that dialog even if a report dialog shows later.
        shadowOf(a).clickMenuItem(1);
        AlertDialog progress = latest();
        waitFor("the refresh", () -> !progress.isShowing());
    }

    /**
     * Linear search of the adapter by display name; the first match wins, and an absent name fails
     * the test instead of returning an index.
     */
    static int position(ListActivity a, String name) {
        for (int i = 0; i < a.getListAdapter().getCount(); i++)
            if (name.equals(((DeviceBase<?, ?, ?, ?, ?>) a.getListAdapter().getItem(i)).getName()))
                return i;
        throw new AssertionError(name + " is not listed");
    }

    /** Long-presses the row, picks the option (0 = Rename) and answers its input dialog. */
    static void longPress(ListActivity a, int position, int option, String text) {
        ListView list = a.getListView();
        // Calls the long-click listener directly with a null view and id 0; the position selects
        // the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        // The long press opens an option list; option is its index, 0 for Rename and 1 for the
        // nickname entry as the tests use it.
        shadowOf(latest()).clickOnItem(option);
        // Idling the main looper lets the option's input dialog appear before its EditText is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) shadowOf(latest()).getView()).setText(text);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This idle runs the work the OK button posts, such as storing a nickname, before the
        // caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityDevices open() {
        // Each call builds a new activity for HOME's stored Vera; calling it twice exercises the
        // instructions dialog that is meant to show once.
        return Robolectric.buildActivity(ActivityDevices.class,
                new IntentBrowseVeraDevices(ctx, VeraDB.getHelper(ctx).select(HOME))).setup().get();
    }

    private ImageButton bell(ActivityDevices a, int position) {
        // Inflates a fresh row view for the position and returns its alert bell, so each icon
        // check sees the current device state.
        return a.getListAdapter().getView(position, null, a.getListView()).findViewById(R.id.imageButtonAlerts);
    }

    private int bellIcon(ActivityDevices a, int position) {
        // Resource id the bell's drawable came from, compared against the _bw icon when updates
        // are off and the plain icon when on.
        return shadowOf(bell(a, position).getDrawable()).getCreatedFromResId();
    }

    private Device lamp() {
        // Reloads device 3 of HOME from DeviceDB on each call, so waits see what background work
        // has written.
        return DeviceDB.getHelper(ctx).selectForVera(HOME, "3");
    }

    @Test
    public void devicesScreenTogglesRenamesNicknamesAndSwitchesStatusUpdates() throws Exception {
        ActivityDevices a = open();
        AlertDialog instructions = latest();
        // The first open shows an instructions dialog that mentions the bell icons.
        assertTrue(String.valueOf(shadowOf(instructions).getMessage()).contains("bell icons"));
        instructions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        open();
        // The second open shows no new dialog, so the latest one is still the dismissed
        // instructions.
        assertSame("the instructions show once", instructions, latest());

        refresh(a);
        int lamp = position(a, "Lamp");
        // A plain click on the lamp row switches it; the controller's status variable for device 3
        // turns to 1.
        shadowOf(a.getListView()).performItemClick(lamp);
        waitFor("the lamp on", () -> "1".equals(variable(3, "status")));

        assertEquals(R.drawable.ic_bell_icon_bw, bellIcon(a, lamp));
        bell(a, lamp).performClick();
        // Turning the bell on must both register device 3 in the controller's phone record and
        // flag the stored device.
        waitFor("status updates on", () -> phones().contains("{\"id\":\"3\"}") && lamp().isStatusUpdates());
        assertEquals(R.drawable.ic_bell_icon, bellIcon(a, lamp));
        bell(a, lamp).performClick();
        waitFor("status updates off", () -> !phones().contains("{\"id\":\"3\"}") && !lamp().isStatusUpdates());
        assertEquals(R.drawable.ic_bell_icon_bw, bellIcon(a, lamp));

        longPress(a, lamp, 0, "My Lamp");
        // The rename goes to the controller: a dialog titled Renamed reports success, after which
        // both the controller's and the local name are new.
        waitFor("the rename report", () -> "Renamed".equals(latestTitle()));
        assertEquals("My Lamp", variable(3, "name"));
        assertEquals("My Lamp", lamp().getName());

        // The position is looked up again by the new name, since the list now shows My Lamp;
        // option 1 stores a nickname, checked only in DeviceDB.
        longPress(a, position(a, "My Lamp"), 1, "Desk");
        assertEquals("Desk", lamp().getNickname());
    }

    @Test
    public void unreachableControllerReportsRenameErrorAndLeavesBellOff() throws Exception {
        ActivityDevices a = open();
        refresh(a);
        int lamp = position(a, "Lamp");
        // Waits for the background refresh to store the Vera's plug-in device before the
        // controller is stopped.
        waitFor("the plug-in device's category", () -> VeraDB.getHelper(ctx).select(HOME).getAutoVeraDevice() != null);
        // From here on the controller is unreachable.
        StandIn.stop();

        bell(a, lamp).performClick();
        // The bell click shows a progress dialog; once it closes, the device must still have
        // status updates off and show the _bw icon.
        waitFor("the progress to close", () -> !latest().isShowing());
        assertFalse(lamp().isStatusUpdates());
        assertEquals(R.drawable.ic_bell_icon_bw, bellIcon(a, lamp));

        longPress(a, lamp, 0, "My Lamp");
        waitFor("the error report", () -> "Error".equals(latestTitle()));
        // After the Error report the local name is still My Lamp, although the controller call
        // failed.
        assertEquals("My Lamp", lamp().getName());
    }

    /** A Vera id that is not stored lists no devices and offers no refresh. */
    @Test
    public void unknownVeraListsNothingAndOffersNoRefresh() {
        ActivityDevices a = Robolectric.buildActivity(ActivityDevices.class,
                new IntentBrowseVeraDevices(ctx, "999")).setup().get();
        assertEquals(0, a.getListAdapter().getCount());
        assertNull(shadowOf(a).getOptionsMenu().findItem(1));
    }

    static String variable(int device, String key) {
        // Checked exceptions from StandIn are rethrown unchecked so this helper can be called
        // inside waitFor lambdas.
        try {
            return StandIn.variable(device, key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String phones() {
        try {
            // String.valueOf turns a null answer into the text null, so contains checks on it do
            // not throw.
            return String.valueOf(StandIn.phones());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
