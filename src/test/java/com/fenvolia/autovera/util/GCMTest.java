/*
 * Checks that a device refresh started from the Devices screen registers this phone for push
 * messages and sends its name to the plugin, or, when no name is set, posts a notice and sends
 * nothing. setUp calls TestSupport.freshStandIn and discovers the Veras before each test.
 * refreshFromDevicesScreen drives the real activity and waits for its progress dialog to close, so
 * each assertion sees the finished refresh.
 */
package com.fenvolia.autovera.util;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.activity.ActivityDevices;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.intent.IntentBrowseVeraDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GCMTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStandIn();
        app = RuntimeEnvironment.getApplication();
        TestSupport.discoverVeras(app);
    }

    /** The Devices screen's refresh item, until its progress dialog closes. */
    private void refreshFromDevicesScreen() {
        ActivityDevices devices = Robolectric.buildActivity(ActivityDevices.class,
                new IntentBrowseVeraDevices(app, VeraDB.getHelper(app).select("5012345"))).setup().get();
        // Menu item 1 starts the refresh; its progress dialog is the latest dialog right after the
        // click, so it is captured before waiting on it.
        shadowOf(devices).clickMenuItem(1);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the refresh", () -> !progress.isShowing());
    }

    @Test
    public void refreshRegistersAndSendsThisPhonesNameToThePlugin() throws Exception {
        UtilAutoVera.setName(app, "My Phone");
        refreshFromDevicesScreen();
        assertTrue(StandIn.phones(), StandIn.phones().contains("\"name\":\"My Phone\""));
        // The registration id is read from the "GCMPrefs" preferences under GCM.PROPERTY_REG_ID;
        // the empty default makes the length check fail if nothing was stored.
        String regId = app.getSharedPreferences("GCMPrefs", Context.MODE_PRIVATE).getString(GCM.PROPERTY_REG_ID, "");
        assertTrue(regId.length() > 0);
        assertTrue(StandIn.phones().contains("\"id\":\"" + regId + "\""));
    }

    @Test
    public void withoutAPhoneNameNothingIsSentAndTheUserIsAskedForOne() throws Exception {
        UtilAutoVera.setName(app, "");
        refreshFromDevicesScreen();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first notification posted in this test as the missing-name notice.
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Can't receive Status Updates", n.extras.getString(Notification.EXTRA_TITLE));
        // An empty StandIn.phones() shows that no phone record reached the plugin.
        assertEquals("", StandIn.phones());
    }
}
