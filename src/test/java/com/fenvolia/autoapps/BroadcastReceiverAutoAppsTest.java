/*
 * Exercises the app's broadcast receiver under Robolectric by playing the hub's side. Each test
 * clears the receiver's static state, sends intents as the hub would and idles the main looper so
 * the manifest receiver runs. It then checks the broadcasts the app sent back, its default
 * preferences or the package manager. The licence tests expect a check to send a request and to
 * stay false until a matching unlock arrives. The others cover the compatibility answer, switching
 * the launcher activity, and an installed package that has no launcher drawable.
 */
package com.fenvolia.autoapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.activity.ActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverAutoAppsTest {
    /**
     * Every request and answer sent to the hub must be addressed explicitly to this component.
     */
    private static final ComponentName HUB = new ComponentName("com.fenvolia.autoappshub",
            "com.fenvolia.autoappshub.broadcastreceiver.BroadcastReceiverAutoApps");
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The receiver keeps its actions, with the first Context, in a static; each test has a new application.
        Field actions = BroadcastReceiverAutoApps.class.getDeclaredField("actions");
        actions.setAccessible(true);
        actions.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    /** Sends the broadcast to the app, as the hub does, and lets the manifest receiver handle it. */
    private void fromHub(Intent intent) {
        app.sendBroadcast(intent);
        // Without idling, the queued broadcast would not reach the receiver before the assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastToHub(String action) {
        List<Intent> sent = TestSupport.broadcasts();
        // Searches from the newest broadcast back, so a repeated action yields the last one sent.
        for (int i = sent.size() - 1; i >= 0; i--)
            if (action.equals(sent.get(i).getAction()))
                return sent.get(i);
        throw new AssertionError("nothing sent: " + action);
    }

    private Intent licenceResponse(String packageName) {
        return new Intent(BroadcastReceiverAutoApps.ACTION_CHECK_AUTOAPPS_LICENSE_RESPONSE)
                .putExtra(BroadcastReceiverAutoApps.EXTRA_PACKAGE_NAME, packageName);
    }

    @Test
    public void licenceCheckAsksTheHubAndReadsBackTheStoredRefusal() {
        // With no stored answer yet, the first check returns false and sends a request to the hub.
        assertFalse(BroadcastReceiverAutoApps.checkAutoAppsLicense(app));
        Intent request = lastToHub(BroadcastReceiverAutoApps.ACTION_CHECK_AUTOAPPS_LICENSE);
        assertEquals(HUB, request.getComponent());
        assertEquals(app.getPackageName(), request.getStringExtra(BroadcastReceiverAutoApps.EXTRA_PACKAGE_NAME));

        fromHub(licenceResponse(app.getPackageName()).putExtra(BroadcastReceiverAutoApps.EXTRA_IS_UNLOCKED, false));
        // Even a refusal is stored under this key, and the next check reads it and stays false.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("autoappsunlocked"));
        assertFalse(BroadcastReceiverAutoApps.checkAutoAppsLicense(app));
    }

    @Test
    public void licenceNeverPassesWithoutAConfirmationForThisApp() {
        // A response that names another package must not be stored, and one for this app without
        // the unlock extra leaves the check false.
        fromHub(licenceResponse("com.other.app").putExtra(BroadcastReceiverAutoApps.EXTRA_IS_UNLOCKED, true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("autoappsunlocked"));
        fromHub(licenceResponse(app.getPackageName()));
        assertFalse(BroadcastReceiverAutoApps.checkAutoAppsLicense(app));
    }

    @Test
    public void compatibilityQueryIsAnsweredWithPackageAndVersion() {
        fromHub(new Intent(BroadcastReceiverAutoApps.ACTION_QUERY_COMPATIBILITY));
        Intent answer = lastToHub(BroadcastReceiverAutoApps.ACTION_RESPONSE_COMPATIBILITY);
        assertEquals(HUB, answer.getComponent());
        assertEquals(app.getPackageName(), answer.getStringExtra(BroadcastReceiverAutoApps.EXTRA_PACKAGE_NAME));
        assertEquals("1.0", answer.getStringExtra(BroadcastReceiverAutoApps.EXTRA_VERSION_NAME));
    }

    @Test
    public void enableDisableMessageSwitchesTheLauncher() {
        ComponentName launcher = new ComponentName(app, ActivityMain.class);
        PackageManager pm = app.getPackageManager();
        Intent message = new Intent(BroadcastReceiverAutoAppsActionEnableDisableApp.ACTION_ENABLE_DISABLE_APP)
                .setPackage(app.getPackageName());
        // The same intent is reused; putExtra replaces EXTRA_ENABLE, so the second send carries
        // true.
        fromHub(message.putExtra(BroadcastReceiverAutoAppsActionEnableDisableApp.EXTRA_ENABLE, false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcher));
        fromHub(message.putExtra(BroadcastReceiverAutoAppsActionEnableDisableApp.EXTRA_ENABLE, true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(launcher));
    }

    /** An installed app with no launcher drawable of that name has no icon yet, rather than a crash. */
    @Test
    public void installedAppWithoutLauncherIconHasNoDrawable() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.fenvolia.noicon";
        // Registering the package makes AutoApp describe an installed app, so a null drawable
        // comes from the missing icon and not from a missing package.
        shadowOf(app.getPackageManager()).installPackage(other);
        assertNull(new AutoApp(app, other.packageName).getDrawable());
    }
}
