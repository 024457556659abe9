/*
 * Sends wifi network-state broadcasts to the app and checks how the receiver maintains each Vera's
 * local address in VeraDB. setUp discovers both Veras, after which Home carries a local address;
 * connecting looks the addresses up again and disconnecting clears them, after which a device
 * refresh still succeeds with no local address.
 */
package com.fenvolia.autovera.broadcastreceiver;

import static com.fenvolia.autovera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.fenvolia.autovera.TestSupport;
import com.fenvolia.autovera.db.VeraDB;
import com.fenvolia.autovera.device.DeviceBase;
import com.fenvolia.autovera.util.UtilAutoVera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverWifiStateChangedTest {
    private static final String HOME = "5012345", CABIN = "3012345";
    private Application app;
    private VeraDB db;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStandIn();
        app = RuntimeEnvironment.getApplication();
        TestSupport.discoverVeras(app);
        db = VeraDB.getHelper(app);
    }

    /** What the system sends when the wifi connection changes. */
    private void wifi(DetailedState state) {
        // The coarse state is CONNECTED only for DetailedState.CONNECTED and DISCONNECTED for
        // every other detailed state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Idling delivers the broadcast to the app's receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectingLooksUpAndStoresEachVerasLocalAddress() {
        // Addresses are cleared first, so the wait proves the receiver's lookup wrote Home's
        // address again.
        db.clearIpAddresses();
        wifi(DetailedState.CONNECTED);
        waitFor("Home's local address", () -> "127.0.0.1".equals(db.select(HOME).getIpAddress()));
        // Cabin gets no local address from the lookup.
        assertNull(db.select(CABIN).getIpAddress());
    }

    @Test
    public void disconnectingClearsLocalAddressesSoTheCloudIsUsed() {
        assertEquals("127.0.0.1", db.select(HOME).getIpAddress());
        wifi(DetailedState.DISCONNECTED);
        // No wait is needed: the address is cleared by the time the main looper is idle.
        assertNull(db.select(HOME).getIpAddress());
        AtomicReference<ArrayList<DeviceBase>> devices = new AtomicReference<>();
        // With no local address the refresh goes through the relay; its callback receives the
        // device list, which must be non-empty.
        UtilAutoVera.refreshDevices(app, db.select(HOME), devices::set);
        waitFor("the refresh through the relay", () -> devices.get() != null);
        assertTrue(devices.get().size() > 0);
    }
}
