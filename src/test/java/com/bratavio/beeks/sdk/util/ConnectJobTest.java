/*
 * Tests opening and closing a configuration session with a beacon: password checks, the reads of
 * default settings, a command before connecting, a second connect, the service binder's own
 * connect with and without a bond, and disconnect. ConfigFixture records each listener call as a
 * string in heard, and the tests wait on the main looper for the calls they expect. A refused
 * password shows up as onConnect(true, false), followed by onDisconnect and the end of the
 * programmer thread.
 */
package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.bratavio.beeks.sdk.IBeaconConfigurationService;
import com.bratavio.beeks.sdk.IBeaconConfigurationService$Stub;
import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.helper.DefaultSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import standin.BeaconGattShadow;

@RunWith(RobolectricTestRunner.class)
public class ConnectJobTest extends ConfigFixture {

    @Test
    public void connectWithThePasswordOpensASessionAndReadsTheDefaults() {
        BeaconGattShadow.beacon(ADDRESS).setPassword("open sesame");

        connect("open sesame");

        assertEquals("onConnect(true, true)", heard.get(0));
        awaitDefaultReads();
        // These values come from the beacon the GATT shadow models; awaitDefaultReads waits only
        // for the nonzero advertisement interval, which is read last, so all of them are in place
        // by now.
        assertEquals(7, beacon.getDeviceType());
        DefaultSettings defaults = beacon.getDefaultSettings();
        assertEquals(400, defaults.getRevision());
        assertEquals(1, defaults.getBatteryType());
        assertEquals(0xa0, defaults.getAdvertisementInterval());
        assertEquals(0x0640, defaults.getDisconnectInterval());
        assertEquals(0x7d00, defaults.getAdvertisementIntervalTimeout());
        assertEquals(4, defaults.getConnectedTransmissionConfiguration());
        disconnect();
    }

    @Test
    public void aWrongPasswordFailsAndClosesTheSession() {
        BeaconGattShadow.beacon(ADDRESS).setPassword("open sesame");

        connect("open barley");

        assertEquals("onConnect(true, false)", heard.get(0));
        await("onDisconnect()");
        awaitTrue(() -> !service.programmerThread.isAlive());
    }

    @Test
    public void withoutAPasswordTheDefaultKeyIsUsed() {
        connect(null);
        assertEquals("onConnect(true, true)", heard.get(0));
        disconnect();

        // a beacon that holds a password refuses the default key
        heard.clear();
        BeaconGattShadow.beacon(ADDRESS).setPassword("open sesame");
        // An empty password is treated like null: the default key is sent, and a beacon holding a
        // password refuses it.
        connect("");
        assertEquals("onConnect(true, false)", heard.get(0));
        await("onDisconnect()");
    }

    @Test
    public void aPasswordForABeaconWithoutOneFails() {
        connect("open sesame");
        assertEquals("onConnect(true, false)", heard.get(0));
        await("onDisconnect()");
    }

    @Test
    public void aCommandBeforeConnectingIsRefused() {
        beacon.readTemperature();
        // No session exists, so the refusal is reported at once, and heard is read without
        // waiting.
        assertEquals("onCommandToNotConnectedBeacon()", heard.get(0));
    }

    @Test
    public void aSecondConnectWhileTheSessionLivesIsTold() {
        beacon.connect(RuntimeEnvironment.getApplication(), null);
        // The second connect comes while the first session is still open; both calls are awaited
        // because await scans the whole list and their order is not asserted.
        beacon.connect(RuntimeEnvironment.getApplication(), null);

        await("onConnectionExist()");
        await("onConnect(true, true)");
        disconnect();
    }

    @Test
    public void thePlainConnectOfTheServiceReachesAReadySession() throws Exception {
        // With the device already bonded, the binder's connect needs no bonding step; the true it
        // returns means the request was accepted, and the outcome arrives through the listener.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(device));
        IBeaconConfigurationService binder = IBeaconConfigurationService$Stub.asInterface(service.onBind(null));

        assertTrue(binder.connect(device, "key", 30000));

        assertEquals("onConnect(true, true)", await("onConnect("));
        assertTrue(binder.getConnectionState());
        disconnect();
        assertFalse(binder.getConnectionState());
    }

    @Test
    public void aBondThatNeverCompletesEndsAsATimeout() throws Exception {
        IBeaconConfigurationService binder = IBeaconConfigurationService$Stub.asInterface(service.onBind(null));

        // Here the device is not bonded and the bond never completes, so the failure comes only
        // after the 20 s bonding limit.
        assertTrue(binder.connect(device, "key", 30000));

        // the beacon is not bonded and the bond never completes: bonding is given 20 s
        boolean told = false;
        for (int tries = 0; tries < 3 && !told; tries++) {
            // A single runMainLooperUntil may give up before the bonding limit passes, so up to
            // three rounds are allowed.
            told = RobolectricHost.runMainLooperUntil(() -> heard.contains("onConnect(false, false)"));
        }
        assertTrue(heard.toString(), told);
    }

    @Test
    public void disconnectEndsTheSession() {
        connect(null);

        // beacon.disconnect is called directly, and the end of the programmer thread is awaited
        // separately from the listener call.
        beacon.disconnect();

        await("onDisconnect()");
        awaitTrue(() -> !service.programmerThread.isAlive());
    }
}
