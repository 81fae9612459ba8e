/*
 * Tests the scan service's AIDL interface across a simulated process boundary, with every call
 * written into a Parcel by a proxy and read back by the stub. The @Before wires both the service
 * and a recording callback through such proxies. Each test then pushes rule maps, starts scanning,
 * feeds advertisements and compares what the recorder received with what the in-process manager
 * found, field by field. The second test drives expiring, removing, revalidating and the
 * Bluetooth-off callback through the same proxy.
 */
package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.bratavio.beeks.sdk.IBeaconCallBack;
import com.bratavio.beeks.sdk.IBeaconCallBack$Stub;
import com.bratavio.beeks.sdk.IBeaconScanService;
import com.bratavio.beeks.sdk.IBeaconScanService$Stub;
import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.constants.Range;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.domainobjects.ConfigurableBeacon;
import com.bratavio.beeks.sdk.domainobjects.Eddystone;
import com.bratavio.beeks.sdk.domainobjects.EddystoneTLMBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneUIDBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneURLBeacon;
import com.bratavio.beeks.sdk.domainobjects.IBeacon;
import com.bratavio.beeks.sdk.domainobjects.MotionBeacon;
import com.bratavio.beeks.sdk.domainobjects.SBeacon;
import com.bratavio.beeks.sdk.domainobjects.ScanRuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The scan service and the callback as another process sees them: each call goes through the
 * proxy, a parcel and the stub's onTransact.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderTest extends ScanFixture {
    /**
     * Every callback appends here in arrival order: beacons as objects, RSSI updates and
     * "bluetooth off" as strings. Tests index into it by position, so the order of callbacks is
     * part of what is checked.
     */
    private final List<Object> received = new ArrayList<>();
    /**
     * The added flag of each UID callback, in order, so a first sighting can be told from an
     * update.
     */
    private final List<Boolean> uidAdded = new ArrayList<>();
    private IBeaconScanService remoteService;

    /**
     * A binder of another process: it finds no local interface and passes each transaction on.
     */
    private static IBinder remote(final IBinder local) {
        // attachInterface is never called on this Binder, so queryLocalInterface returns null and
        // asInterface builds a proxy; onTransact then hands the same parcels to the real binder,
        // so the stub reads exactly what the proxy wrote.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * Only the UID callback also records its added flag; the others keep just the object.
     */
    private final IBeaconCallBack$Stub recorder = new IBeaconCallBack$Stub() {
        public void foundDevice(Beacon b, boolean added) { received.add(b); }
        public void foundIDevice(IBeacon b, boolean added) { received.add(b); }
        public void foundSBeaconDevice(SBeacon b, boolean added) { received.add(b); }
        public void foundEddystoneBeaconDevice(Eddystone b, boolean added) { received.add(b); }
        public void foundEddystoneUIDBeaconDevice(EddystoneUIDBeacon b, boolean added) { received.add(b); uidAdded.add(added); }
        public void foundEddystoneTLMBeaconBeaconDevice(EddystoneTLMBeacon b, boolean added) { received.add(b); }
        public void foundEddystoneURLBeaconDevice(EddystoneURLBeacon b, boolean added) { received.add(b); }
        public void foundMotionBeaconDevice(MotionBeacon b, boolean added) { received.add(b); }
        public void foundConfigurableBeaconDevice(ConfigurableBeacon b, boolean added) { received.add(b); }
        public void updateRssi(String address, BeaconType type, int rssi) { received.add(address + " " + type + " " + rssi); }
        public void bluetoothIsNotEnabled() { received.add("bluetooth off"); }
    };

    @Before
    public void connectThroughProxies() throws RemoteException {
        // The assertion proves asInterface returned a proxy and not the stub itself, so every call
        // below crosses a parcel.
        remoteService = IBeaconScanService$Stub.asInterface(remote(service.onBind(null)));
        assertFalse(remoteService instanceof IBeaconScanService$Stub);
        IBeaconCallBack remoteCallback = IBeaconCallBack$Stub.asInterface(remote(recorder));
        assertNotSame(recorder, remoteCallback);
        // The service stores a proxy of the recorder, so its callbacks also cross a parcel before
        // reaching received.
        remoteService.setCallback(remoteCallback);
    }

    /**
     * An unmarshalled beacon is a new object, so sameness is checked by class and by field; the
     * float fields use a delta of 0, which demands exact equality. The branch on the subtype adds
     * the fields only that subclass carries.
     */
    private static void assertSameBeacon(Beacon expected, Object actual) {
        assertEquals(expected.getClass(), actual.getClass());
        Beacon beacon = (Beacon) actual;
        assertEquals(expected.getDevice().getAddress(), beacon.getDevice().getAddress());
        assertEquals(expected.getBeaconType(), beacon.getBeaconType());
        assertEquals(expected.getRssi(), beacon.getRssi());
        assertArrayEquals(expected.getScanRecord(), beacon.getScanRecord());
        assertEquals(expected.getTxPower(), beacon.getTxPower());
        assertEquals(expected.getBattery(), beacon.getBattery(), 0);
        assertEquals(expected.getTemperature(), beacon.getTemperature(), 0);
        assertEquals(expected.getRange(), beacon.getRange());
        if (expected instanceof IBeacon) {
            assertEquals(((IBeacon) expected).getUuid(), ((IBeacon) beacon).getUuid());
            assertEquals(((IBeacon) expected).getMajor(), ((IBeacon) beacon).getMajor());
            assertEquals(((IBeacon) expected).getMinor(), ((IBeacon) beacon).getMinor());
        } else if (expected instanceof SBeacon) {
            assertEquals(((SBeacon) expected).getsId(), ((SBeacon) beacon).getsId());
        } else if (expected instanceof EddystoneUIDBeacon) {
            assertEquals(((EddystoneUIDBeacon) expected).getUID(), ((EddystoneUIDBeacon) beacon).getUID());
        } else if (expected instanceof EddystoneURLBeacon) {
            assertEquals(((EddystoneURLBeacon) expected).getURL(), ((EddystoneURLBeacon) beacon).getURL());
        } else if (expected instanceof MotionBeacon) {
            assertArrayEquals(((MotionBeacon) expected).getEventCounter(), ((MotionBeacon) beacon).getEventCounter());
            assertEquals(((MotionBeacon) expected).getYAxisAcceleration(), ((MotionBeacon) beacon).getYAxisAcceleration(), 0);
        }
    }

    @Test
    public void beaconsAndRuleMapsCrossTheBindersWithTheirClassAndValues() throws RemoteException {
        ScanRuleManager rules = new ScanRuleManager();
        // Every type is included so each of the eight advertisements below passes the type filter;
        // the other rules are set to show that each rule map survives marshalling.
        for (BeaconType type : BeaconType.values()) rules.addRuleToIncludeScanByType(type);
        rules.addRuleRestrictingRssiToGreaterThan(-90);
        rules.addRuleRestrictingTemperatureToLessThan(40f);
        rules.addRuleRestrictionToIncludeIBeaconUuidWithMajorAndMinor(UUID_HEX, 1, 2);
        rules.addRuleRestrictionToIncludeIBeaconUuidWithMajorAndRange(UUID_HEX, 3, Range.NEAR);
        rules.addRuleRestrictionToIncludeUrl("https://www.example.com/");
        rules.addRuleRestrictionToIncludeSID("0807060504030201");
        rules.addRuleRestrictionToIncludeEddystoneUid("00112233445566778899aabbccddeeff");
        remoteService.setScanTypeRules(rules.getScanTypes());
        remoteService.setScanRssiRules(rules.getScanRssi());
        remoteService.setScanTemperatureRules(rules.getScanTemperatureRules());
        remoteService.setScanIBeaconUuidRules(rules.getScanIBeaconUuidRules());
        remoteService.setScanRangeRules(rules.getScanRanges());
        remoteService.setScanUrlRules(rules.getUrlRules());
        remoteService.setScanSidRules(rules.getScanSidRules());
        remoteService.setScanEddystoneUidBeaconRules(rules.getScanEddystoneUidRules());
        // The service's rule set, rebuilt from the eight parcels, must equal the local one.
        assertEquals(rules.getAllCurrentRules(), service.mScanRules.getAllCurrentRules());

        remoteService.startScan();
        RobolectricHost.idleMainLooper();
        RobolectricHost.advertise("00:00:00:00:50:01", -60, iBeacon(1, 2));
        RobolectricHost.advertise("00:00:00:00:50:02", -60, iBeacon(3, 9));
        RobolectricHost.advertise("00:00:00:00:50:03", -60, sBeacon());
        RobolectricHost.advertise("00:00:00:00:50:04", -60, eddystoneUid());
        RobolectricHost.advertise("00:00:00:00:50:05", -60, eddystoneUrl());
        RobolectricHost.advertise("00:00:00:00:50:06", -60, eddystoneTlm());
        RobolectricHost.advertise("00:00:00:00:50:07", -60, RobolectricHost.eddystoneFrame(0x30, new byte[]{-20, 1, 2, 3}));
        RobolectricHost.advertise("00:00:00:00:50:08", -60, motion());

        // the manager in this process heard the same beacons without a parcel
        assertEquals(8, found.size());
        // One callback per beacon, in the same order as found, so index i on both sides is the
        // same beacon.
        assertEquals(8, received.size());
        for (int i = 0; i < 8; i++) assertSameBeacon(found.get(i), received.get(i));

        // A second sighting at a new RSSI gives two callbacks: the found callback for the same
        // beacon at index 8, then the updateRssi string at index 9.
        RobolectricHost.advertise("00:00:00:00:50:01", -70, iBeacon(1, 2));
        assertSameBeacon(found.get(0), received.get(8));
        assertEquals("00:00:00:00:50:01 I_BEACON -70", received.get(9));

        // the base class crosses as itself, and null as null
        IBeaconCallBack remoteCallback = IBeaconCallBack$Stub.asInterface(remote(recorder));
        // An IBeacon is passed where the declared parameter is Beacon; the receiver gets a plain
        // Beacon that still carries the latest address, type and RSSI of -70.
        remoteCallback.foundDevice(found.get(0), true);
        Beacon base = (Beacon) received.get(10);
        assertEquals(Beacon.class, base.getClass());
        assertEquals("00:00:00:00:50:01", base.getDevice().getAddress());
        assertEquals(BeaconType.I_BEACON, base.getBeaconType());
        assertEquals(-70, base.getRssi());
        // String concatenation turns the null address and type into "null", giving "null null -1".
        remoteCallback.updateRssi(null, null, -1);
        assertEquals("null null -1", received.get(11));

        // a second sighting of the UID beacon is an update
        RobolectricHost.advertise("00:00:00:00:50:04", -70, eddystoneUid());
        // First sighting true, second false.
        assertEquals(List.of(true, false), uidAdded);
    }

    @Test
    public void theOtherServiceCallsWorkThroughTheProxy() throws RemoteException {
        ScanRuleManager rules = new ScanRuleManager();
        rules.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        remoteService.setScanTypeRules(rules.getScanTypes());
        remoteService.startScan();
        RobolectricHost.idleMainLooper();
        RobolectricHost.advertise("00:00:00:00:51:03", -60, iBeacon(1, 2));
        // 51:03 is now 1000 ms old while 51:01 and 51:02 are seen afterwards at 0 ms, so
        // expireBeacons(500) drops only 51:03 and leaves two address keys.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        RobolectricHost.advertise("00:00:00:00:51:01", -60, iBeacon(1, 2));
        RobolectricHost.advertise("00:00:00:00:51:02", -60, iBeacon(1, 2));

        remoteService.expireBeacons(500);
        assertFalse(service.mFoundBeacons.containsKey("00:00:00:00:51:03"));
        assertEquals(2, service.mFoundBeacons.size());

        // Found order is 51:03, 51:01, 51:02, so index 1 is the beacon at 51:01; removing its only
        // type leaves an empty per-type map.
        remoteService.removeDeadBeacon(found.get(1));
        assertTrue(((Map) service.mFoundBeacons.get("00:00:00:00:51:01")).isEmpty());

        // After I_BEACON is excluded, revalidateBeacons re-checks stored beacons against the new
        // rules, emptying the entry for 51:02.
        rules.addRuleToExcludeScanByType(BeaconType.I_BEACON);
        remoteService.setScanTypeRules(rules.getScanTypes());
        remoteService.revalidateBeacons();
        assertTrue(((Map) service.mFoundBeacons.get("00:00:00:00:51:02")).isEmpty());

        remoteService.stopScan();
        RobolectricHost.setBluetoothEnabled(false);
        remoteService.startScan();
        // With Bluetooth disabled, startScan reports through the callback, and that report is the
        // last thing received.
        assertEquals("bluetooth off", received.get(received.size() - 1));
    }
}
