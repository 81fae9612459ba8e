/*
 * Drives the scan path from frame to listener. Each test sets type rules on the fixture's
 * BeaconManager, starts a scan, hands frames to RobolectricHost.advertise and checks what reached
 * the found list and the manager's stored beacons. startScan must come after the rules and before
 * any advertise, since it starts the scanner and runs the main looper once. The frames come from
 * the ScanFixture builders, so the decoded values asserted here are the values written in those
 * builders' comments. The last two tests count the scan callbacks held by the shadow LE scanner
 * instead.
 */
package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.constants.Range;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.domainobjects.Eddystone;
import com.bratavio.beeks.sdk.domainobjects.EddystoneTLMBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneUIDBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneURLBeacon;
import com.bratavio.beeks.sdk.domainobjects.IBeacon;
import com.bratavio.beeks.sdk.domainobjects.MotionBeacon;
import com.bratavio.beeks.sdk.domainobjects.SBeacon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanJobTest extends ScanFixture {

    @Test
    public void scanFindsAnIBeaconWithItsAdvertisedFields() {
        manager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        startScan();

        // Minor 65535 is the largest unsigned 16-bit value, so reading it back as 65535 rather
        // than -1 shows the field is decoded as unsigned.
        RobolectricHost.advertise("00:11:22:33:44:55", -60, iBeacon(513, 65535));

        assertEquals(1, found.size());
        IBeacon iBeacon = (IBeacon) found.get(0);
        assertEquals(UUID_HEX, iBeacon.getUuid());
        assertEquals(Integer.valueOf(513), iBeacon.getMajor());
        assertEquals(Integer.valueOf(65535), iBeacon.getMinor());
        // The tx power comes from the frame (-59), not from the RSSI of -60 given to advertise;
        // range NEAR follows from the two together.
        assertEquals(-59, iBeacon.getTxPower());
        assertEquals(Range.NEAR, iBeacon.getRange());
        assertEquals("00:11:22:33:44:55", iBeacon.getDevice().getAddress());
    }

    @Test
    public void everyFrameTypeReachesTheListenerAsItsOwnClass() {
        // Including every type lets all six frames through, and each comes from its own address so
        // none is stored as another's association. found keeps the advertise order, which the
        // indexes below rely on.
        for (BeaconType type : BeaconType.values()) manager.addRuleToIncludeScanByType(type);
        startScan();

        RobolectricHost.advertise("00:00:00:00:00:01", -60, sBeacon());
        RobolectricHost.advertise("00:00:00:00:00:02", -60, eddystoneUid());
        RobolectricHost.advertise("00:00:00:00:00:03", -60, eddystoneUrl());
        RobolectricHost.advertise("00:00:00:00:00:04", -60, eddystoneTlm());
        // A frame built with type 0x30 arrives as the base Eddystone class itself, which is
        // checked below by comparing exact classes rather than with instanceof.
        RobolectricHost.advertise("00:00:00:00:00:05", -60, RobolectricHost.eddystoneFrame(0x30, new byte[]{-20, 1, 2, 3}));
        RobolectricHost.advertise("00:00:00:00:00:06", -60, motion());

        assertEquals(6, found.size());
        SBeacon sBeacon = (SBeacon) found.get(0);
        assertEquals("0807060504030201", sBeacon.getsId());
        assertEquals(2.7f, sBeacon.getBattery(), 1e-6);
        assertEquals(21f, sBeacon.getTemperatureFromScanRecord(), 0);

        EddystoneUIDBeacon uidBeacon = (EddystoneUIDBeacon) found.get(1);
        assertEquals("00112233-4455-6677-8899-AABBCCDDEEFF", uidBeacon.getUID());
        assertEquals(-21, uidBeacon.getTxPower());

        EddystoneURLBeacon urlBeacon = (EddystoneURLBeacon) found.get(2);
        assertEquals("https://www.example.com/", urlBeacon.getURL());
        // The URL frame's tx power is -20, so the same RSSI of -60 that gives the iBeacon NEAR
        // lands in FAR here.
        assertEquals(Range.FAR, urlBeacon.getRange());

        EddystoneTLMBeacon tlmBeacon = (EddystoneTLMBeacon) found.get(3);
        assertEquals(3.0f, tlmBeacon.getBattery(), 1e-6);
        assertEquals(26.5f, tlmBeacon.getTemperature(), 0);

        assertEquals(Eddystone.class, found.get(4).getClass());
        assertEquals(BeaconType.EDDYSTONE, found.get(4).getBeaconType());

        MotionBeacon motion = (MotionBeacon) found.get(5);
        // The first two counters are written as sums: 0xF9 + 0x100 is 505 and 0x02 + 0x200 is 514,
        // the values in the motion() builder's comment.
        assertArrayEquals(new int[]{0xF9 + 0x100, 0x02 + 0x200, 3, 4, 5, 6}, motion.getEventCounter());
        assertEquals(0.0625, motion.getXAxisAcceleration(), 0);
        assertEquals(-0.0625, motion.getYAxisAcceleration(), 0);
        assertEquals(0.03125, motion.getZAxisAcceleration(), 0);
    }

    @Test
    public void anSBeaconOfAnotherBusTypeHasNoId() {
        manager.addRuleToIncludeScanByType(BeaconType.S_BEACON);
        startScan();
        byte[] frame = sBeacon();
        // Changes the one byte this test treats as the bus type. With it, the id is reported as
        // "N/A" and the decimal id as null rather than decoded.
        frame[25] = 0x02;

        RobolectricHost.advertise("00:11:22:33:44:88", -60, frame);

        SBeacon sBeacon = (SBeacon) found.get(0);
        assertEquals("N/A", sBeacon.getsId());
        assertNull(sBeacon.getDecimalStringsId());
    }

    @Test
    public void framesOfOneAddressBecomeAssociations() {
        manager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        manager.addRuleToIncludeScanByType(BeaconType.EDDYSTONE_URL_BEACON);
        startScan();

        RobolectricHost.advertise("00:11:22:33:44:66", -60, iBeacon(1, 2));
        // The same address again with another frame type: the listener still hears it, but it is
        // stored as an association linked both ways. getFoundBeacons keeps the first object under
        // the address, while getFoundBeaconsList counts both.
        RobolectricHost.advertise("00:11:22:33:44:66", -60, eddystoneUrl());

        assertEquals(2, found.size());
        Beacon stored = (Beacon) manager.getFoundBeacons().get("00:11:22:33:44:66");
        assertSame(found.get(0), stored);
        assertSame(found.get(1), stored.getAssociations().get(BeaconType.EDDYSTONE_URL_BEACON));
        assertSame(stored, found.get(1).getAssociations().get(BeaconType.I_BEACON));
        assertEquals(2, manager.getFoundBeaconsList().size());
    }

    @Test
    public void aSecondSightingUpdatesTheRssiWithoutASecondFound() {
        manager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        startScan();

        RobolectricHost.advertise("00:11:22:33:44:77", -60, iBeacon(1, 2));
        // The repeat with a weaker RSSI fires no second onBeaconFound. The stored object is
        // updated in place, so the instance already in found now reads -71 and its range has moved
        // from NEAR to FAR.
        RobolectricHost.advertise("00:11:22:33:44:77", -71, iBeacon(1, 2));

        assertEquals(1, found.size());
        assertEquals(-71, ((Beacon) manager.getFoundBeacons().get("00:11:22:33:44:77")).getRssi());
        assertEquals(Range.FAR, found.get(0).getRange());
    }

    @Test
    public void stopScanStopsTheScanner() {
        manager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        startScan();
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size());

        manager.stopScan();

        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void startScanWithBluetoothOffTellsTheListeners() {
        // Overrides the fixture's enabled adapter, so startScan tells the listener once and
        // registers no scan callback.
        RobolectricHost.setBluetoothEnabled(false);

        startScan();

        assertEquals(1, bluetoothOffCalls);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }
}
