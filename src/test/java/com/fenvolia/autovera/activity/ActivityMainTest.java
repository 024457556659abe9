/*
 * Runs the main screen's first-run flow under Robolectric: three input dialogs ask in turn for a
 * name for this phone, the account user and the password, after which the app looks up the
 * account's Veras on the StandIn controller. The tests check three outcomes: a successful refresh
 * that stores Veras and devices, a trailing-space warning the user cancels, and an authentication
 * failure reported by notification. answer() fills whichever dialog is latest, so its calls must
 * follow the order in which the dialogs appear.
 */
package com.fenvolia.autovera.activity;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovera.R;
import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.VeraDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Before
    public void setUp() throws Exception {
        // Resets StandIn before each test so no account or Vera from an earlier test remains.
        TestSupport.freshStandIn();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(String text) {
        AlertDialog dialog = latest();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the OK handler posts, so the next input dialog becomes the latest
        // one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunAsksForAccountThenFindsVerasAndDevices() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        answer("Phone");
        answer(TestSupport.USER);
        answer(TestSupport.PASSWORD);
        // latest() can be null early or still the progress dialog, hence the null check and the
        // title match.
        waitFor("the refresh report", () -> latest() != null && "Refresh successful".equals(shadowOf(latest()).getTitle()));
        // The StandIn account holds two Veras, and both must be stored after the first refresh.
        assertEquals(2, VeraDB.getHelper(activity).selectAll().size());
        assertTrue(DeviceDB.getHelper(activity).selectAll().size() > 0);
        // A successful first discovery also unlocks the first-Vera achievement locally.
        assertTrue(UtilAchievements.isAchievementUnlockedLocally(activity, R.string.achievement_first_vera));
    }

    /** The posted notification with this title, or null. */
    public static Notification notification(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Linear scan of every posted notification; titles are compared as strings, so a null
        // title becomes the text null and does not match.
        for (Notification n : shadowOf(manager).getAllNotifications())
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))
                return n;
        return null;
    }

    @Test
    public void trailingSpaceWarningsCancelStopsBeforeRefresh() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        answer("Phone");
        answer(TestSupport.USER + " ");
        answer(TestSupport.PASSWORD);
        // A user name with a trailing space brings up a Warning dialog after the password is
        // entered.
        assertEquals("Warning", shadowOf(latest()).getTitle());
        AlertDialog warning = latest();
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        assertEquals(warning, latest()); // no "Refreshing Veras" progress
        // Cancelling the warning leaves VeraDB empty.
        assertTrue(VeraDB.getHelper(activity).selectAll().isEmpty());
    }

    @Test
    public void wrongPasswordEndsInAuthenticationErrorAndNoVeras() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        answer("Phone");
        answer(TestSupport.USER);
        answer("wrong-pass");
        AlertDialog progress = latest();
        // A wrong password still starts the lookup, shown as a ProgressDialog; the failure then
        // arrives as a notification instead of a dialog.
        assertTrue(progress instanceof ProgressDialog);
        waitFor("the lookup to end", () -> !progress.isShowing());
        waitFor("the notification", () -> notification("Error Authenticating") != null);
        assertTrue(notification("Error Authenticating").extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .startsWith("Please check that your username and password are correct."));
        assertTrue(VeraDB.getHelper(activity).selectAll().isEmpty());
    }
}
