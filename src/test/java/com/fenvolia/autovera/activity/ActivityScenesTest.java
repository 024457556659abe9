/*
 * Exercises the scenes list screen the way ActivityDevicesTest exercises the devices list, reusing
 * its sign-in, refresh, row lookup and long-press helpers and its PaidInventory shadow. A click
 * runs a scene, whose effect is checked in the controller's device variables; long-press option 0
 * renames the scene on the controller and in SceneDB, and option 1 sets a nickname stored in
 * SceneDB.
 */
package com.fenvolia.autovera.activity;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static com.fenvolia.autovera.activity.ActivityDevicesTest.HOME;
import static com.fenvolia.autovera.activity.ActivityDevicesTest.latestTitle;
import static com.fenvolia.autovera.activity.ActivityDevicesTest.longPress;
import static com.fenvolia.autovera.activity.ActivityDevicesTest.position;
import static com.fenvolia.autovera.activity.ActivityDevicesTest.variable;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fenvolia.autovera.db.SceneDB;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.intent.IntentBrowseVeraScenes;
import com.fenvolia.autovera.scene.Scene;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityDevicesTest.PaidInventory.class)
public class ActivityScenesTest {

    /** The scene's name as the stand-in controller holds it. */
    private static String controllerSceneName(String number) throws Exception {
        // Parses StandIn's sdata JSON and scans its scenes array for the matching id; returns null
        // if no scene has it.
        for (JsonElement e : JsonParser.parseString(StandIn.sdata()).getAsJsonObject().getAsJsonArray("scenes"))
            if (e.getAsJsonObject().get("id").getAsString().equals(number))
                return e.getAsJsonObject().get("name").getAsString();
        return null;
    }

    @Test
    public void scenesScreenRunsRenamesAndNicknamesScenes() throws Exception {
        Context ctx = ActivityDevicesTest.paidAndSignedIn();
        ActivityScenes a = Robolectric.buildActivity(ActivityScenes.class,
                new IntentBrowseVeraScenes(ctx, VeraDB.getHelper(ctx).select(HOME))).setup().get();
        ActivityDevicesTest.refresh(a);

        shadowOf(a.getListView()).performItemClick(position(a, "Evening"));
        // Running Evening sets device 3 on and device 4 to level 40, so both variables are polled
        // together.
        waitFor("the evening scene", () -> "1".equals(variable(3, "status")) && "40".equals(variable(4, "level")));

        longPress(a, position(a, "Good Night"), 0, "Late Night");
        waitFor("the rename report", () -> "Renamed".equals(latestTitle()));
        // The new name is checked on the controller by scene id 2, then in SceneDB.
        assertEquals("Late Night", controllerSceneName("2"));
        Scene scene = SceneDB.getHelper(ctx).selectForVera(HOME, "2");
        assertEquals("Late Night", scene.getName());

        longPress(a, position(a, "Late Night"), 1, "Bed");
        assertEquals("Bed", SceneDB.getHelper(ctx).selectForVera(HOME, "2").getNickname());
    }
}
