/*
 * Runs the long-running activity and background-service bases through minimal subclasses and a
 * fire receiver, the way a host fires a saved action. Factory maps an incoming intent to Slow or
 * Keep by type; SlowActivity, KeepService and FireReceiver each get it from getIntentFactory. fire
 * sends the saved extras as an ordered broadcast and returns the result code the receiver left.
 * done finds the completion broadcast the host asked for. The counters are static and shared by
 * both tests: fire resets fired, and firedAgain is never reset.
 */
package com.fenvolia.common.tasker;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.fenvolia.autovera.TestSupport;
import com.fenvolia.common.action.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The long-running activity and background-service bases, through minimal subclasses as an app declares them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAndLongRunningTest {
    static final String FIRE = "test.FIRE_SETTING", DONE = "test.DONE", NOTIFIER = "test.KEEP_CHANGED";
    /**
     * The counters are static so that plugin instances created by the factory, not by the test,
     * can report their calls.
     */
    static final AtomicInteger fired = new AtomicInteger(), firedAgain = new AtomicInteger();

    public static class Slow extends IntentTaskerActionPlugin {
        public Slow(Context c) { super(c); }
        public Slow(Context c, Intent i) { super(c, i); }
        @Override protected Class<?> getConfigActivity() { return null; }
        @Override public Class<?> getLongRunningActivityClass() { return SlowActivity.class; }
        /**
         * Slow only counts the call and succeeds; its variable "slow" reaches the completion
         * broadcast as "%slow".
         */
        @Override public ActionFireResult fire() { fired.incrementAndGet(); return new ActionFireResult(true); }
        @Override public void fillLocalVarsAndValues(HashMap<String, String> vars) { vars.put("slow", "done"); }
    }

    public static class Keep extends IntentBackgroundServiceBase {
        public Keep(Context c) { super(c); }
        public Keep(Context c, Intent i) { super(c, i); }
        @Override protected Class<?> getConfigActivity() { return KeepConfig.class; }
        @Override public Class<?> getLongRunningServiceClass() { return KeepService.class; }
        @Override public ActionFireResult fire() { fired.incrementAndGet(); return new ActionFireResult(true); }
        /**
         * When the service is already running, a further start arrives here instead of at fire, so
         * firedAgain counts those repeat starts.
         */
        @Override public void fireWhenAlreadyRunning(Action<ActionFireResult> cb) { firedAgain.incrementAndGet(); }
        @Override protected String getNotifierAction() { return NOTIFIER; }
        @Override public String getServiceName() { return "Keep"; }
        @Override protected String getDefaultNotificationTitle() { return "Keep running"; }
        @Override protected String getDefaultNotificationText() { return "Tap to stop"; }
        @Override protected int getDefaultNotificationIcon() { return com.fenvolia.common.R.drawable.ic_launcher; }
        @Override protected void insertLogBackgroundService(String msg) { }
        @Override public Action<Action<ActionFireResult>> getDestroyAction() { return null; }
    }

    public static class Factory extends IntentTaskerActionPluginFactory {
        public Factory(Context c) { super(c); }
        @Override public IntentTaskerActionPlugin get(Intent i) {
            // An intent of neither plugin type yields null.
            if (IntentTaskerPlugin.isOfType(context, i, Slow.class)) return new Slow(context, i);
            return IntentTaskerPlugin.isOfType(context, i, Keep.class) ? new Keep(context, i) : null;
        }
    }

    public static class SlowActivity extends ActivityLongRunningTaskerAction {
        @Override protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context c) { return new Factory(c); }
        /**
         * Rethrowing turns any exception the base class reports into a test failure.
         */
        @Override protected void notifyException(Exception e) { throw new RuntimeException(e); }
    }

    public static class KeepService extends BackgroundServiceBase {
        @Override protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context c) { return new Factory(c); }
        @Override protected void notifyException(Exception e) { throw new RuntimeException(e); }
    }

    public static class KeepConfig extends ActivityConfigBackgroundServiceBase<Keep> {
        @Override protected Keep instantiateTaskerIntent() { return new Keep(this); }
        @Override protected Keep instantiateTaskerIntent(Intent i) { return new Keep(this, i); }
        @Override protected String getIconTempFileName() { return "keep.png"; }
        @Override protected void insertLogSystem(String s) { }
        @Override protected String getServiceName() { return "Keep"; }
    }

    public static class FireReceiver extends BroadcastReceiverFire {
        @Override protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context c) { return new Factory(c); }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The host fires the saved action as an ordered broadcast (its own name keeps this app's receiver out). */
    private int fire(Intent saved) {
        fired.set(0);
        // Each call registers a new FireReceiver for FIRE. The completion URI placed under the
        // host's extra names the broadcast the plugin sends when it finishes.
        app.registerReceiver(new FireReceiver(), new IntentFilter(FIRE));
        Intent fire = new Intent(FIRE).putExtras(saved.getExtras())
                .putExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT", new Intent(DONE).toUri(Intent.URI_INTENT_SCHEME));
        // Integer.MIN_VALUE means "no result yet"; the ordered broadcast's final receiver stores
        // the result code FireReceiver set.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        app.sendOrderedBroadcast(fire, null, new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { code.set(getResultCode()); }
        }, null, 0, null, null);
        waitFor("the fire result", () -> code.get() != Integer.MIN_VALUE);
        return code.get();
    }

    private Intent done() {
        return TestSupport.broadcasts().stream().filter(i -> DONE.equals(i.getAction())).findFirst().orElse(null);
    }

    @Test
    public void longRunningActivityFiresThenSignalsFinishWithVariables() {
        // Firing Slow returns 3 and starts SlowActivity rather than running in the receiver. The
        // activity, built here from that intent, fires the action and then broadcasts DONE.
        assertEquals(3, fire(new Slow(app)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SlowActivity.class.getName(), started.getComponent().getClassName());
        SlowActivity activity = Robolectric.buildActivity(SlowActivity.class, started).setup().get();
        waitFor("the completion", () -> done() != null);
        // The completion carries result code -1 and a variables bundle whose keys gain a leading
        // %, so "slow" becomes "%slow".
        assertEquals(-1, done().getIntExtra("net.dinglisch.android.tasker.extras.RESULT_CODE", 0));
        assertEquals("done", done().getBundleExtra("net.dinglisch.android.tasker.extras.VARIABLES").getString("%slow"));
        assertEquals(1, fired.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundServiceRunsInForegroundUntilStopped() {
        KeepConfig screen = Robolectric.buildActivity(KeepConfig.class).setup().get();
        // Calling the change listener directly runs the screen's reaction to switching on, which
        // setChecked alone does not trigger.
        screen.startPref.getOnPreferenceChangeListener().onPreferenceChange(screen.startPref, true);
        screen.startPref.setChecked(true);
        screen.persistentnotificationPref.setChecked(true);
        screen.notificationtitlePref.setText("Keeping");
        // finishWithTaskerIntent stores the settings in the screen's result intent, which fire
        // then sends as the saved action.
        screen.finishWithTaskerIntent();
        AtomicInteger changes = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { changes.incrementAndGet(); }
        }, new IntentFilter(NOTIFIER));

        assertEquals(3, fire(shadowOf(screen).getResultIntent()));
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<KeepService> controller = Robolectric.buildService(KeepService.class, start).create();
        // Start id 1 runs fire once and puts the service in the foreground with the configured
        // title "Keeping".
        KeepService service = controller.startCommand(0, 1).get();
        assertEquals(1, fired.get());
        assertEquals("Keeping", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
        // Delivering the same start intent again reaches fireWhenAlreadyRunning instead of fire.
        service.onStartCommand(start, 0, 2);
        assertEquals(1, firedAgain.get());
        // A STOP intent addressed to KeepService makes the service stop itself; destroying the
        // controller then completes the shutdown.
        service.onStartCommand(new Intent(BackgroundServiceBase.STOP).setClass(app, KeepService.class), 0, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        // The NOTIFIER local broadcast is expected once on start and once on stop, which is why
        // the test waits for a count of exactly two.
        waitFor("start and stop notices", () -> changes.get() == 2);
    }
}
