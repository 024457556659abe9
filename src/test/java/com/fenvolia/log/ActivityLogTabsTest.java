/*
 * Tests the log viewer through the app's own paths. Entries are written with the static helpers of
 * UtilAutoVera, Util and ActivityLogTabs. The viewer is opened from the main screen's "Logs" item,
 * and each tab's list is read back through the pager adapter. Stored rows and shown lists update
 * asynchronously, so the tests poll row counts and shown text with waitFor instead of asserting at
 * once. setUp resets the databases first, since rows() is compared with exact counts.
 */
package com.fenvolia.log;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.activity.ActivityMain;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class ActivityLogTabsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The databases keep the first Context they are given; each test has a new application.
        TestSupport.freshDatabases();
        context = RuntimeEnvironment.getApplication();
    }

    private int rows() {
        // Counts stored logs across all categories.
        return LogDB.getHelper(context).getLogs().size();
    }

    /** The viewer, opened as a user does: the main screen's "Logs" entry. */
    private static ActivityLogTabs open() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Idling lets the main screen finish posted work before its list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof Preference
                    && "Logs".equals(String.valueOf(((Preference) list.getAdapter().getItem(i)).getTitle())))
                shadowOf(list).performItemClick(i);
        // Under Robolectric the click only records the started intent. The viewer is then built
        // from that intent, and the assertion confirms the entry opens this activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityLogTabs.class.getName(), intent.getComponent().getClassName());
        ActivityLogTabs activity = Robolectric.buildActivity(ActivityLogTabs.class, intent).setup().get();
        // The pager adapter is set only after loading, so the code waits for it before any tab is
        // read.
        waitFor("the tabs", () -> activity.mSectionsPagerAdapter != null);
        return activity;
    }

    private static String shown(ActivityLogTabs activity, String category) {
        // The tab is found by category name, and its entries sit in the ListView with id
        // section_label.
        ListAdapter adapter = ((ListView) activity.mSectionsPagerAdapter.getItem(category).rootView
                .findViewById(R.id.section_label)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++)
            sb.append(((Log) adapter.getItem(i)).getMessage()).append('\n');
        return sb.toString();
    }

    @Test
    public void loggedEntriesShowUnderTheirCategoryTabsAndRefreshLive() {
        UtilAutoVera.insertLogGettingValue(context, "lamp is on");
        Util.notifyException(context, new IllegalStateException("boom"));
        waitFor("two rows", () -> rows() == 2);

        ActivityLogTabs activity = open();
        // Two inserts in two categories give two tabs.
        assertEquals(2, activity.mSectionsPagerAdapter.getCount());
        assertTrue(shown(activity, "Getting Value").contains("lamp is on"));
        assertTrue(shown(activity, "Errors").contains("boom"));

        UtilAutoVera.insertLogGettingValue(context, "dimmer at 40");
        waitFor("the live entry", () -> shown(activity, "Getting Value").contains("dimmer at 40"));
        ActivityLogTabs.insertLog(context, "new one", "Commands");
        // A third category adds a tab live, and the test expects it at position 0.
        waitFor("the new tab", () -> activity.mSectionsPagerAdapter.getCount() == 3);
        assertEquals("Commands", activity.mSectionsPagerAdapter.getPageTitle(0));
        waitFor("the new tab's entry", () -> shown(activity, "Commands").equals("new one\n"));
    }

    @Test
    public void shareClearAndDisableFromTheMenu() {
        ActivityLogTabs.insertLog(context, "door locked", "Devices");
        waitFor("the row", () -> rows() == 1);
        ActivityLogTabs activity = open();

        shadowOf(activity).clickMenuItem(R.id.config_copy);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button chooses sharing. Idling then lets the share intent start.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The test expects one line per entry: the category, two tokens without spaces, and the
        // message, joined by " - ".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("Devices - \\S+ \\S+ - door locked\n"));

        shadowOf(activity).clickMenuItem(R.id.config_clear);
        // Clearing is checked at once, without waiting, and the emptied tab shows the "No Logs."
        // placeholder.
        assertEquals(0, rows());
        assertEquals("No Logs.\n", shown(activity, "Devices"));

        // The same menu item toggles. The first press disables logging, so "ignored" is dropped.
        // The second press re-enables it, so the only stored row is "kept".
        shadowOf(activity).clickMenuItem(R.id.config_disable);
        assertFalse(ActivityLogTabs.areLogsEnabled(context));
        ActivityLogTabs.insertLog(context, "ignored", "Devices");
        shadowOf(activity).clickMenuItem(R.id.config_disable);
        ActivityLogTabs.insertLog(context, "kept", "Devices");
        waitFor("the row after enabling", () -> rows() == 1);
        assertEquals("kept", LogDB.getHelper(context).getLogs().get(0).getMessage());
    }

    @Test
    public void debugEntriesAreStoredOnlyWithSystemLogsOn() {
        // License entries are stored only while system logs are on, so "hidden" is dropped and
        // "shown" is kept under "Licensing".
        ActivityLogTabs.insertLicenseLog(context, "hidden");
        ActivityLogTabs.enableSystemLogs(context, true);
        ActivityLogTabs.insertLicenseLog(context, "shown");
        // The wait is for any row, then exactly one is asserted, so a stored "hidden" makes the
        // test fail instead of time out.
        waitFor("the debug row", () -> rows() > 0);
        Log log = LogDB.getHelper(context).getLogs().get(0);
        assertEquals(1, rows());
        assertEquals("shown", log.getMessage());
        assertEquals("Licensing", log.getCategory());
    }
}
