package com.fenvolia.autovera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvolia.autovera.category.Categories;
import com.fenvolia.autovera.db.CategoryDB;
import com.fenvolia.autovera.db.DeviceDB;
import com.fenvolia.autovera.db.DeviceStateDB;
import com.fenvolia.autovera.db.RoomDB;
import com.fenvolia.autovera.db.SceneDB;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.info.GetterLocator;
import com.fenvolia.autovera.util.UtilAutoVera;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.tasker.TargetsDB;
import com.fenvolia.common.tasker.TaskerConditionIDsDB;
import com.fenvolia.log.LogDB;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** What the tests share: the stand-in controller and cloud, the account, and waiting for background work. */
public final class TestSupport {
    public static final String USER = "demo";
    public static final String PASSWORD = "demo-pass";

    private TestSupport() {
    }

    /** A fresh stand-in house for each test, and fresh databases. */
    public static void freshStandIn() throws Exception {
        freshDatabases();
        StandIn.stop();
        StandIn.start();
    }

    /**
     * The app keeps each database helper in a static field, which outlives a test in Robolectric's
     * sandbox: drop them, and the categories cached from them, so that each test's application
     * opens its own databases.
     */
    public static void freshDatabases() throws Exception {
        Categories.resetCategories();
        for (Class<?> type : new Class<?>[]{VeraDB.class, DeviceDB.class, SceneDB.class, RoomDB.class, CategoryDB.class,
                DeviceStateDB.class, LogDB.class, TargetsDB.class, TaskerConditionIDsDB.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, while the app's worker threads go on. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean())
                    return;
            } catch (ConcurrentModificationException e) {
                // a worker thread changed what the condition reads: look again
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * The broadcasts the application has sent so far, copied without iterating the live list,
     * which the app's worker threads may add to meanwhile.
     */
    public static List<Intent> broadcasts() {
        List<Intent> sent = new ArrayList<>(Arrays.asList(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0])));
        sent.removeIf(Objects::isNull);
        return sent;
    }

    /** Stores the phone's name and the stand-in account, as the first run does. */
    public static void signIn(Context context) {
        UtilAutoVera.setName(context, "Phone");
        Preferences.setScreenPreference(context, R.string.config_username, USER);
        Preferences.setScreenPreference(context, R.string.config_password, PASSWORD);
    }

    /** Signs in and stores the account's Veras through the app's own discovery. */
    public static void discoverVeras(Context context) {
        signIn(context);
        AtomicBoolean done = new AtomicBoolean();
        GetterLocator.updateUserData(context, (ui5, ui7) -> done.set(true));
        waitFor("the Veras", done::get);
    }
}
