/*
 * Checks that the lite version stays locked along each route tried here: the purchase dialogs from
 * the main screen, a device command from the Devices list, the unlock app's licence exchange, and
 * the sign-in screens. latest and press act on the most recent AlertDialog. press idles the main
 * looper after the click, so the dialog's follow-up steps have run before the next assertion.
 */
package com.fenvolia.common.billing;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static com.fenvolia.autovera.activity.ActivityMainTest.notification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import com.fenvolia.achievements.activity.ActivitySignIn;
import com.fenvolia.achievements.activity.ActivitySignInCloudSaves;
import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.activity.ActivityDevices;
import com.fenvolia.autovera.activity.ActivityMain;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.device.Device;
import com.fenvolia.autovera.intent.IntentBrowseVeraDevices;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;
import com.fenvolia.common.license.ServiceCheckLicense;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The lite version: its limits, the ways to the full version, and that none of them unlocks it here. */
@RunWith(RobolectricTestRunner.class)
public class FullVersionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStandIn();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        latest().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenOffersFullVersionAndThePurchaseFails() {
        TestSupport.signIn(app);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Preference buy = main.findPreference("buyfullversion");
        assertNotNull(buy);
        buy.getOnPreferenceClickListener().onPreferenceClick(buy);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unlock options", shadowOf(latest()).getTitle());
        // In the "Unlock options" dialog the positive button starts ActivityBuyFullVersion, and
        // its start intent is then built into a real activity.
        press(DialogInterface.BUTTON_POSITIVE); // "Trial"
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBuyFullVersion.class.getName(), intent.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(ActivityBuyFullVersion.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is owned, so it goes on to offer the trial or a purchase.
        assertEquals("Trial", shadowOf(latest()).getTitle());
        // The negative button takes the purchase path; when the purchase fails it shows a toast
        // and finishes the screen, and both lite checks must still hold afterwards.
        press(DialogInterface.BUTTON_NEGATIVE); // "Purchase"
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase not successful..."));
        assertTrue(screen.isFinishing());
        assertTrue(Util.isLiteDirect(app));
        assertTrue(UtilAutoVera.isLite(app));
    }

    @Test
    public void liteDeviceCommandIsRefusedWithItsNotification() throws Exception {
        TestSupport.discoverVeras(app);
        Vera home = VeraDB.getHelper(app).select("5012345");
        AtomicBoolean refreshed = new AtomicBoolean();
        // The refresh callback sets the flag, and waiting on it ensures the device list exists
        // before the Devices screen loads it.
        UtilAutoVera.refreshDevicesAndGCM(app, home, items -> refreshed.set(true));
        waitFor("the devices", refreshed::get);
        // Device 3's status variable is read before the click, so the final check can show that
        // the command changed nothing.
        String before = StandIn.variable(3, "status");

        ActivityController<ActivityDevices> controller = Robolectric.buildActivity(ActivityDevices.class,
                new IntentBrowseVeraDevices(app, home)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = controller.get().getListView();
        int position = -1;
        // The row is found by device number rather than by a fixed position, because the adapter's
        // order is not fixed by the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ("3".equals(((Device) list.getAdapter().getItem(i)).getNumber()))
                position = i;
        shadowOf(list).performItemClick(position);

        waitFor("the lite notice", () -> notification("Device Control") != null);
        Notification notice = notification("Device Control");
        // The text prefix identifies the lite refusal in the "Device Control" notice.
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Lite version: not"));
        assertEquals(before, StandIn.variable(3, "status"));
    }

    @Test
    public void unlockAppLicenceIsAskedForAndRefused() {
        String unlock = UtilAutoVera.AUTOVERA_UNLOCKER_PACKAGE;
        PackageInfo info = new PackageInfo();
        info.packageName = unlock;
        // Installing a package under the unlock app's name makes isLite ask that app for a
        // licence; the request shows up as a started service that carries UNLOCK_KEY.
        shadowOf(app.getPackageManager()).installPackage(info);

        assertTrue(UtilAutoVera.isLite(app));
        Intent ask = shadowOf(app).getNextStartedService();
        assertEquals(unlock, ask.getComponent().getPackageName());
        assertEquals(UtilAutoVera.UNLOCK_KEY, ask.getStringExtra(ServiceCheckLicense.LICENSED_APP_PUBLIC_KEY));

        // The unlock app answers through the same service class, with the licence stand-in.
        ServiceCheckLicense unlockSide = new ServiceCheckLicense() {
            @Override
            public String getPackageName() {
                return unlock;
            }
        };
        // The anonymous subclass reports the unlock package as its own, so the same
        // ServiceCheckLicense code plays the unlock app's side of the exchange.
        ServiceController.of(unlockSide, ask).create().startCommand(0, 1);
        // The reply is addressed to this app's package and names the unlock package under
        // IS_NOT_LICENSED.
        Intent reply = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName(), reply.getComponent().getPackageName());
        assertEquals(unlock, reply.getStringExtra(ServiceCheckLicense.IS_NOT_LICENSED));

        // Running the reply through this app's service records the refusal: isLicensed is then
        // false, and no IS_LICENSED broadcast was sent.
        Robolectric.buildService(ServiceCheckLicense.class, reply).create().startCommand(0, 1);
        assertFalse(ServiceCheckLicense.isLicensed(app, unlock, true));
        for (Intent sent : TestSupport.broadcasts())
            assertFalse(ServiceCheckLicense.IS_LICENSED.equals(sent.getAction()));
        assertTrue(UtilAutoVera.isLite(app));
    }

    @Test
    public void signInScreensFailWithoutCrashing() {
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        // Three seconds of idle time gives the sign-in attempt long enough to fail and the
        // activity long enough to finish with RESULT_CANCELED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());

        Robolectric.buildActivity(ActivitySignInCloudSaves.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The cloud-saves screen's failure shows only in the log, so the test searches the
        // captured log messages.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Cloud Saves: can't connect")));
    }
}
