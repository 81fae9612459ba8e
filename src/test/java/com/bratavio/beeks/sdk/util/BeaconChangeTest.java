/*
 * Tests how a found beacon's lifecycle is reported and cleaned up: a listener on a found beacon
 * hears enter, RSSI and range changes and then an exit once the exit timeout passes; expireBeacons
 * drops beacons unseen for too long; removeBeacon drops an associated type before the stored
 * beacon. Time moves only when a test advances the main looper, so timers fire at exact points.
 * Results are checked in both the manager's found map and the service's mFoundBeacons, which keeps
 * a per-type map under each address.
 */
package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.constants.Range;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.interfaces.OnBeaconChangeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BeaconChangeTest extends ScanFixture {
    private static final String ADDRESS = "00:00:00:00:40:01";

    /**
     * The include rules are added before startScan, so the first advertisement of each test is
     * already filtered by them.
     */
    @Before
    public void scanForIBeaconsAndUrls() {
        manager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        manager.addRuleToIncludeScanByType(BeaconType.EDDYSTONE_URL_BEACON);
        startScan();
    }

    private void waitMillis(long millis) {
        // idleFor advances Robolectric's main-looper clock and runs every task due within that
        // span, which drives the exit timer without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Map serviceEntry(String address) {
        return (Map) service.mFoundBeacons.get(address);
    }

    @Test
    public void aListenerHearsEnterRssiRangeAndExit() {
        RobolectricHost.advertise(ADDRESS, -60, iBeacon(1, 1));
        final List<String> heard = new ArrayList<>();
        // found.get(0) exists only after the sighting above, yet the expected list still begins
        // with "enter".
        found.get(0).addOnBeaconChangeListener(new OnBeaconChangeListener() {
            @Override
            public void onRangeChanged(Beacon beacon, Range range) {
                heard.add("range " + range);
            }

            @Override
            public void onRssiChanged(Beacon beacon, int rssi) {
                heard.add("rssi " + rssi);
            }

            @Override
            public void onBeaconEnter(Beacon beacon) {
                heard.add("enter");
            }

            @Override
            public void onBeaconExit(Beacon beacon) {
                heard.add("exit");
            }
        });

        RobolectricHost.advertise(ADDRESS, -62, iBeacon(1, 1));
        RobolectricHost.advertise(ADDRESS, -80, iBeacon(1, 1));
        waitMillis(Beacon.EXIT_TIMEOUT_MILLIS - 1);
        assertFalse(heard.contains("exit"));
        waitMillis(1);

        // -60 to -62 reports only an RSSI change; -80 reports the RSSI and then a range change to
        // FAR.
        assertEquals(List.of("enter", "rssi -62", "rssi -80", "range FAR", "exit"), heard);
        assertFalse(manager.getFoundBeacons().containsKey(ADDRESS));
        // After an exit the address stays in the service map with an empty per-type map, while the
        // manager has no entry at all.
        assertTrue(serviceEntry(ADDRESS).isEmpty());

        // seen again after its exit, it is found anew
        RobolectricHost.advertise(ADDRESS, -60, iBeacon(1, 1));
        assertEquals(2, found.size());
    }

    @Test
    public void expireBeaconsDropsWhatWasUnseenTooLong() {
        RobolectricHost.advertise(ADDRESS, -60, iBeacon(1, 1));
        waitMillis(5000);
        // The first beacon's last sighting is now 5000 ms old and the second's 0 ms, so
        // expireBeacons(3000) drops only the first, and its whole address key with it.
        RobolectricHost.advertise("00:00:00:00:40:02", -60, iBeacon(1, 1));

        manager.expireBeacons(3000);

        assertNull(service.mFoundBeacons.get(ADDRESS));
        assertEquals(1, serviceEntry("00:00:00:00:40:02").size());
    }

    @Test
    public void removeBeaconDropsAnAssociationThenTheStoredBeacon() {
        RobolectricHost.advertise(ADDRESS, -60, iBeacon(1, 1));
        // A second type at the same address adds a second found entry, which is associated with
        // the iBeacon stored under that address.
        RobolectricHost.advertise(ADDRESS, -60, eddystoneUrl());
        Beacon iBeacon = found.get(0);

        manager.removeBeacon(found.get(1));
        assertSame(iBeacon, manager.getFoundBeacons().get(ADDRESS));
        assertFalse(iBeacon.hasAssociations());
        assertFalse(serviceEntry(ADDRESS).containsKey(BeaconType.EDDYSTONE_URL_BEACON));

        manager.removeBeacon(iBeacon);
        assertFalse(manager.getFoundBeacons().containsKey(ADDRESS));
        assertTrue(serviceEntry(ADDRESS).isEmpty());
    }
}
