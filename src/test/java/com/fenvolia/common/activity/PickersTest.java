/*
 * Drives the file, colour and vibration-pattern pickers from a minimal preference screen and
 * checks that each one writes its picked value into its EditTextPreference. Plugin only points the
 * config activity at Screen. Screen creates the three pickers in onCreate with request codes 1, 2
 * and 3, and passes every activity result to all three. open taps a preference, confirms the
 * prompt and returns the request it started; the test then answers that request with
 * receiveResult.
 */
package com.fenvolia.common.activity;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.MotionEvent;

import com.fenvolia.common.R;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The file, colour and vibration-pattern pickers on an app's edit screen fill their EditTextPreferences. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    public static class Plugin extends IntentTaskerActionPlugin {
        public Plugin(android.content.Context c) { super(c); }
        public Plugin(android.content.Context c, Intent i) { super(c, i); }
        @Override protected Class<?> getConfigActivity() { return Screen.class; }
    }

    /** An edit screen that offers the three pickers, as an app would write it. */
    public static class Screen extends PreferenceActivitySingle<Plugin> {
        BrowseForFiles files;
        BrowseForColor color;
        BrowseForVibration vibration;

        /**
         * Preferences are looked up by the string resource used as their key; the cast fails if
         * the layout holds a different preference type under that key.
         */
        EditTextPreference pref(int key) { return (EditTextPreference) findPreference(getString(key)); }

        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            // The pickers reuse notification preferences of the config_background_service layout
            // as their targets, each with its own request code.
            files = new BrowseForFiles(this, 1, pref(R.string.config_NotificationIcon), false);
            color = new BrowseForColor(this, 2, pref(R.string.config_NotificationTitle));
            vibration = new BrowseForVibration(this, 3, pref(R.string.config_NotificationText));
        }
        @Override protected void onActivityResult(int request, int result, Intent data) {
            // Every handler receives every result, and the request code passed along is what tells
            // them apart.
            files.handleBrowseFiles(request, result, data);
            color.handleBrowseFiles(request, result, data);
            vibration.handleBrowseVibration(request, result, data);
        }
        @Override protected int getLayoutId() { return R.layout.config_background_service; }
        @Override protected boolean isResultValid(Plugin p) { return true; }
        @Override protected Plugin instantiateTaskerIntent() { return new Plugin(this); }
        @Override protected Plugin instantiateTaskerIntent(Intent i) { return new Plugin(this, i); }
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the next dialog or started
        // activity is visible to the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the preference, answers "Yes" and returns the picker request the screen started. */
    private static Intent open(Screen screen, EditTextPreference pref) {
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        shadowOf(Looper.getMainLooper()).idle();
        clickPositive();
        // receiveResult later matches the result to this same intent, so the returned intent has
        // to be passed back unchanged.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    @Test
    public void eachPickerFillsItsPreference() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        EditTextPreference filePref = screen.files.getFilesPref();
        Intent request = open(screen, filePref);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The preference must end up holding the URI's path, "/sdcard/Music/bell.mp3"; the wait
        // allows for the value arriving after the result is delivered.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Music/bell.mp3")));
        waitFor("the file", () -> "/sdcard/Music/bell.mp3".equals(filePref.getText()));

        EditTextPreference colorPref = screen.color.getFilesPref();
        request = open(screen, colorPref);
        // The colour comes back as an int extra, and 0xFF3366CC becomes the text "#FF3366CC" once
        // the follow-up dialog is confirmed.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("org.openintents.extra.COLOR", 0xFF3366CC));
        // The colour picker asks one more question in a dialog whose title must match this string
        // exactly; the test waits until that dialog is showing before pressing its positive
        // button.
        waitFor("the transparency question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "Tranparency".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
        clickPositive();
        assertEquals("#FF3366CC", colorPref.getText());

        EditTextPreference vibrationPref = screen.vibration.getFilesPref();
        request = open(screen, vibrationPref);
        // Resolving the request through the package manager confirms that it opens
        // ActivityVibrationPattern.
        assertEquals(ActivityVibrationPattern.class.getName(),
                screen.getPackageManager().resolveActivity(request, 0).activityInfo.name);
        ActivityVibrationPattern recorder = Robolectric.buildActivity(ActivityVibrationPattern.class, new Intent(request)).setup().get();
        // One down event and one up event on textPattern record a single press, which should give
        // a pattern of "0," followed by digits.
        recorder.textPattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        recorder.textPattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        recorder.buttonOk.performClick();
        assertTrue(recorder.isFinishing());
        // The recorder's own result code and result intent are fed back to the screen, the same
        // pair the system returns after the recorder finishes.
        shadowOf(screen).receiveResult(request, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        waitFor("the pattern", () -> vibrationPref.getText() != null && vibrationPref.getText().matches("0,\\d+"));
    }
}
