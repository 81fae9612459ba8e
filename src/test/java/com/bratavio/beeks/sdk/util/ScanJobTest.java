package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.domainobjects.IBeacon;
import com.bratavio.beeks.sdk.interfaces.BeaconListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {

    @Test
    public void scanFindsAnIBeaconWithItsAdvertisedFields() {
        RobolectricHost.bindScanService();
        RobolectricHost.setBluetoothEnabled(true);
        final List<Beacon> found = new ArrayList<>();
        BeaconManager manager = new BeaconManager(RuntimeEnvironment.getApplication());
        manager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        manager.addBeaconListener(new BeaconListener() {
            @Override
            public void onBeaconFound(Beacon beacon) {
                found.add(beacon);
            }

            @Override
            public void bluetoothIsNotEnabled() {
            }
        });
        manager.startScan();
        RobolectricHost.idleMainLooper();

        byte[] uuid = new byte[16];
        for (int i = 0; i < 16; i++) uuid[i] = (byte) (0xA0 + i);
        RobolectricHost.advertise("00:11:22:33:44:55", -60, RobolectricHost.iBeaconFrame(uuid, 513, 65535, -59));

        assertEquals(1, found.size());
        assertTrue(found.get(0) instanceof IBeacon);
        IBeacon iBeacon = (IBeacon) found.get(0);
        assertEquals("a0a1a2a3a4a5a6a7a8a9aaabacadaeaf", iBeacon.getUuid());
        assertEquals(Integer.valueOf(513), iBeacon.getMajor());
        assertEquals(Integer.valueOf(65535), iBeacon.getMinor());
        assertEquals(-59, iBeacon.getTxPower());
        assertEquals("00:11:22:33:44:55", iBeacon.getDevice().getAddress());
    }
}
