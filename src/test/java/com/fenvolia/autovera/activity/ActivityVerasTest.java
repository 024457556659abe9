/*
 * Tests the Veras list screen against a StandIn account holding two Veras, Home and Cabin. Each
 * test either discovers both Veras first or only signs in, then opens the screen directly or
 * through the main screen's preference entry, and acts on rows through their Devices and Scenes
 * buttons, the refresh menu item or the long-press option list. Changes are checked in VeraDB, in
 * freshly inflated row views and, for the cloud path, in StandIn's phone record.
 */
package com.fenvolia.autovera.activity;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.vera.Vera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ActivityVerasTest {
    /**
     * Adapter item ids of the two discovered Veras; CABIN is the one given an address and renamed.
     */
    private static final String HOME = "5012345", CABIN = "3012345";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStandIn();
        app = RuntimeEnvironment.getApplication();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(String text) {
        ((EditText) shadowOf(latest()).getView()).setText(text);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The Veras screen, opened through the main screen's Veras entry. */
    private ActivityVeras openFromMainScreen() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The preference keyed by config_devices is the Veras entry; Robolectric only records the
        // intent it starts, so that intent is built into a new activity by hand.
        Preference entry = main.findPreference(app.getString(R.string.config_devices));
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityVeras.class, started).setup().get();
    }

    private static View row(ActivityVeras veras, String veraId) {
        ListAdapter list = veras.getListAdapter();
        // Rows are matched on getAdapterItemId, and the view is inflated again on each call so it
        // reflects the current adapter data.
        for (int i = 0; i < list.getCount(); i++)
            if (veraId.equals(((Vera) list.getItem(i)).getAdapterItemId()))
                return list.getView(i, null, veras.getListView());
        throw new AssertionError("no row for " + veraId);
    }

    private static void longPress(ActivityVeras veras, String veraId, String option) {
        ListView listView = veras.getListView();
        // The loop does not stop at a match; each row with the id is long-pressed.
        for (int i = 0; i < listView.getAdapter().getCount(); i++)
            if (veraId.equals(((Vera) listView.getAdapter().getItem(i)).getAdapterItemId()))
                listView.getOnItemLongClickListener().onItemLongClick(listView, null, i, i);
        idle();
        // The option is chosen by its label text, so the order of the option list does not matter
        // here.
        shadowOf(latest()).clickOnItem(Arrays.asList(shadowOf(latest()).getItems()).indexOf(option));
        idle();
    }

    @Test
    public void listsStoredVerasWhoseButtonsOpenTheirDevicesAndScenes() {
        TestSupport.discoverVeras(app);
        ActivityVeras veras = openFromMainScreen();
        assertEquals(2, veras.getListAdapter().getCount());
        View home = row(veras, HOME);
        home.findViewById(R.id.buttonDevices).performClick();
        Intent devices = shadowOf(veras).getNextStartedActivity();
        // The devices screen titles itself after the Vera's name, which shows the intent carried
        // Home.
        assertEquals("Devices for Home", Robolectric.buildActivity(ActivityDevices.class, devices).setup().get().getTitle());
        home.findViewById(R.id.buttonScenes).performClick();
        Intent scenes = shadowOf(veras).getNextStartedActivity();
        assertEquals("Scenes for Home", Robolectric.buildActivity(ActivityScenes.class, scenes).setup().get().getTitle());
    }

    @Test
    public void refreshItemRediscoversTheAccountsVeras() {
        TestSupport.signIn(app);
        // signIn stores the account but no Veras, so the list starts empty and the refresh item
        // must fill it.
        ActivityVeras veras = Robolectric.buildActivity(ActivityVeras.class).setup().get();
        assertEquals(0, veras.getListAdapter().getCount());
        shadowOf(veras).clickMenuItem(1);
        // The refresh ends with a dialog titled Done.
        waitFor("the refresh", () -> latest() != null && "Done".equals(shadowOf(latest()).getTitle()));
        assertEquals(2, veras.getListAdapter().getCount());
    }

    @Test
    public void longPressStoresAnIpAddressAndRenamesLocally() {
        TestSupport.discoverVeras(app);
        ActivityVeras veras = Robolectric.buildActivity(ActivityVeras.class).setup().get();
        longPress(veras, CABIN, "Set IP Address");
        answer("127.0.0.1");
        longPress(veras, CABIN, "Rename");
        answer("Lodge");
        Vera cabin = VeraDB.getHelper(app).select(CABIN);
        assertEquals("127.0.0.1", cabin.getIpAddress());
        assertEquals("Lodge", cabin.getName());
        // The row shows the new name without reopening the screen, since row() inflates it from
        // the current adapter data.
        assertEquals("Lodge", ((TextView) row(veras, CABIN).findViewById(R.id.textViewName)).getText().toString());
    }

    /** An emptied address means the cloud: device commands to a UI7 unit then need its session token (S6). */
    @Test
    public void emptiedIpAddressSendsDeviceCommandsThroughTheRelay() throws Exception {
        TestSupport.discoverVeras(app);
        ActivityVeras veras = Robolectric.buildActivity(ActivityVeras.class).setup().get();
        longPress(veras, HOME, "Set IP Address");
        // An empty answer clears Home's local address.
        answer("");
        row(veras, HOME).findViewById(R.id.buttonDevices).performClick();
        ActivityDevices devices = Robolectric.buildActivity(ActivityDevices.class, shadowOf(veras).getNextStartedActivity()).setup().get();
        shadowOf(devices).clickMenuItem(1);
        AlertDialog progress = latest();
        waitFor("the refresh", () -> !progress.isShowing());
        // StandIn's phone record must contain the Phone entry after the refresh; the message shows
        // that record if it does not.
        assertTrue(StandIn.phones(), StandIn.phones().contains("\"name\":\"Phone\""));
        // After an empty answer the stored address is empty, not null.
        assertTrue(VeraDB.getHelper(app).select(HOME).getIpAddress().isEmpty());
    }
}
