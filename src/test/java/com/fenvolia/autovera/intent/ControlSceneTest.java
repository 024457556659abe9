/*
 * Checks the scene-control action end to end, after signing in and refreshing the Home unit before
 * each test. Each test opens ActivityConfigControlScene as an edit screen, picks or types a scene,
 * accepts to get the host's result intent and fires it. It then waits until device state shows the
 * scene's effect. The helpers, constants and the PaidInventory shadow all come from
 * ControlDeviceTest, so both classes share one fixture setup.
 */
package com.fenvolia.autovera.intent;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static com.fenvolia.autovera.intent.ControlDeviceTest.HOME;
import static com.fenvolia.autovera.intent.ControlDeviceTest.LOCALE;
import static com.fenvolia.autovera.intent.ControlDeviceTest.accept;
import static com.fenvolia.autovera.intent.ControlDeviceTest.edit;
import static com.fenvolia.autovera.intent.ControlDeviceTest.entries;
import static com.fenvolia.autovera.intent.ControlDeviceTest.fire;
import static com.fenvolia.autovera.intent.ControlDeviceTest.pick;
import static com.fenvolia.autovera.intent.ControlDeviceTest.state;
import static com.fenvolia.autovera.intent.ControlDeviceTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.fenvolia.autovera.R;
import com.fenvolia.autovera.activity.ActivityConfigControlScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "control scene" action as the plug-in host runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlDeviceTest.PaidInventory.class)
public class ControlSceneTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        // The refresh runs after sign-in, so the Home scenes are stored before any edit screen
        // lists them.
        app = ControlDeviceTest.signIn();
        ControlDeviceTest.refreshHome(app);
    }

    @Test
    public void sceneChosenOnEditScreenRunsOnController() {
        ActivityConfigControlScene a = edit(app, ActivityConfigControlScene.class);
        pick(a, R.string.config_Vera, HOME);
        // Once a Vera is picked, the Device list of this screen holds scene names; the value "1"
        // picked next resolves to Evening, as the blurb check below shows.
        assertEquals("[Evening, Good Night, Leave Home]", entries(a, R.string.config_Device));
        pick(a, R.string.config_Device, "1");
        Intent result = accept(a);
        assertTrue(result.getStringExtra(LOCALE + "extra.BLURB").contains("Scene: Evening"));
        fire(app, result);
        // The scene is judged by its effects, device 4's level reaching 40 and device 3's status
        // turning 1; the check sits inside waitFor because the scene runs after fire returns.
        waitFor("the Evening scene", () -> "40".equals(state(4, "level")) && "1".equals(state(3, "status")));
    }

    /** With no Vera chosen the favourite is used; a manual number or a manual name picks the scene. */
    @Test
    public void manualNumberOrNameRunsSceneOnFavouriteVera() {
        ActivityConfigControlScene a = edit(app, ActivityConfigControlScene.class);
        // No Vera is picked, so the favourite is used; scene number 3 is Leave Home, whose effect
        // is device 5 becoming armed.
        type(a, R.string.config_DeviceId, "3");
        fire(app, accept(a));
        waitFor("the Leave Home scene", () -> "1".equals(state(5, "armed")));

        a = edit(app, ActivityConfigControlScene.class);
        // The name is typed in lower case while the scene is "Evening", so the match ignores case.
        type(a, R.string.config_DeviceName, "evening");
        fire(app, accept(a));
        waitFor("the Evening scene", () -> "40".equals(state(4, "level")));
    }
}
