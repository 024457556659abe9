package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.activity.ActivityConfigRequestRooms;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.autovera.vera.Vera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandIn;

/**
 * The plug-in host's part, as Tasker plays it, against the stand-in controller: edit an action,
 * fire it and print what comes back; deliver a status-update push and query the event.
 * Run with: mvn -q test -Dtest=PluginHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    private static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    private static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    private static final String COMPLETION = "run.PluginHostExample.COMPLETION";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        StandIn.start();
        System.out.println("== the user signs in and refreshes the Veras in the app");
        TestSupport.discoverVeras(app);
        for (Vera vera : VeraDB.getHelper(app).selectAll()) {
            AtomicBoolean refreshed = new AtomicBoolean();
            UtilAutoVera.refreshDevices(app, vera, devices -> refreshed.set(true));
            TestSupport.waitFor("the refresh of " + vera.getName(), refreshed::get);
            System.out.println("   " + vera.getName() + " (" + vera.getId() + ")");
        }

        System.out.println("== action: edit 'Get Rooms' (EDIT_SETTING)");
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setClass(app, ActivityConfigRequestRooms.class);
        ActivityController<ActivityConfigRequestRooms> screen = Robolectric.buildActivity(ActivityConfigRequestRooms.class, edit).setup();
        shadowOf(screen.get()).clickMenuItem(R.id.config_accept);
        Intent result = shadowOf(screen.get()).getResultIntent();
        System.out.println("   result " + (shadowOf(screen.get()).getResultCode() == Activity.RESULT_OK ? "OK" : "cancelled")
                + ", blurb: " + result.getStringExtra(EXTRA_BLURB));

        System.out.println("== action: FIRE_SETTING (ordered broadcast with the bundle and a completion intent)");
        List<Intent> completions = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completions.add(intent);
            }
        }, new IntentFilter(COMPLETION));
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setPackage(app.getPackageName())
                .putExtra(EXTRA_BUNDLE, result.getBundleExtra(EXTRA_BUNDLE))
                .putExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT", new Intent(COMPLETION).toUri(Intent.URI_INTENT_SCHEME));
        int[] code = {Integer.MIN_VALUE};
        app.sendOrderedBroadcast(fire, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code[0] = getResultCode();
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("   fire result code " + code[0] + (code[0] == 3 ? " (pending: a long-running service finishes it)" : ""));
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            System.out.println("   the system starts " + service.getComponent().getShortClassName());
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                    .create().startCommand(0, 1);
        }
        TestSupport.waitFor("the completion intent", () -> !completions.isEmpty());
        Intent done = completions.get(0);
        System.out.println("   completion: result code " + done.getIntExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", 0));
        print(done.getBundleExtra("net.dinglisch.android.tasker.extras.VARIABLES"));
        StandIn.stop();
    }

    private static void print(Bundle variables) {
        if (variables == null)
            return;
        for (String key : new TreeSet<>(variables.keySet()))
            System.out.println("   " + key + " = " + variables.get(key));
    }
}
