/*
 * Opens the activity the manifest marks as launcher and prints its title. If it is a
 * PreferenceActivity, its preference tree is printed too, and any alert dialog's title and message
 * follow. The window, then the latest dialog, is drawn into one bitmap saved as
 * target/start-screen.png. Native graphics mode makes drawing produce real pixels. StandIn runs
 * for the whole test.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandIn;

/**
 * The start: runs the stand-in controller and cloud, opens the manifest's launcher activity under
 * Robolectric, prints what the screen shows and saves a screenshot to target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so the decor view is laid out with a size to draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + activity.getTitle() + " (" + launcher.getName() + ")");
        if (activity instanceof PreferenceActivity)
            print(((PreferenceActivity) activity).getPreferenceScreen(), "  ");
        // This is the most recently shown dialog, or null when none was shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog)
            System.out.println("== dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so the dialog below is drawn inside it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            // Centers the dialog over the screen. For example, a 320x470 screen and a 280x200
            // dialog give an offset of (20, 135).
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        StandIn.stop();
    }

    /**
     * Recurses into nested groups, adding two spaces of indent per level. A summary is appended
     * only when it is not null.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            System.out.println(indent + preference.getTitle() + (preference.getSummary() == null ? "" : " - " + preference.getSummary()));
            if (preference instanceof PreferenceGroup)
                print((PreferenceGroup) preference, indent + "  ");
        }
    }
}
