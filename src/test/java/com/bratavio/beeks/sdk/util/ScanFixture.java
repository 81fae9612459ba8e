package com.bratavio.beeks.sdk.util;

import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.domainobjects.BeaconList;
import com.bratavio.beeks.sdk.interfaces.BeaconListener;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A BeaconManager bound to a real BeaconScanService with the adapter on; its listener collects
 * what it hears. Frames for the scan tests are built here.
 */
abstract class ScanFixture {
    /**
     * The iBeacon UUID that every iBeacon frame here carries.
     */
    static final byte[] UUID_BYTES = {0x3e, 0x45, (byte) 0xa5, (byte) 0x97, (byte) 0xb4, (byte) 0xb5, 0x47, (byte) 0xfa,
            (byte) 0x9f, (byte) 0xc2, (byte) 0xf9, (byte) 0x92, 0x4d, (byte) 0xb3, 0x5c, (byte) 0xca};
    /**
     * Must stay the lowercase hex of UUID_BYTES, since tests compare the parsed UUID against it.
     */
    static final String UUID_HEX = "3e45a597b4b547fa9fc2f9924db35cca";

    BeaconScanService service;
    BeaconManager manager;
    final List<Beacon> found = new ArrayList<>();
    int bluetoothOffCalls;

    @Before
    public void bindManager() {
        // BeaconList is a process-wide singleton: start every test with an empty found list.
        BeaconList.getInstance().getFoundBeacons().clear();
        service = RobolectricHost.bindScanService();
        // Bluetooth is on before the manager is built; a test that needs it off switches it off
        // afterwards.
        RobolectricHost.setBluetoothEnabled(true);
        manager = new BeaconManager(RuntimeEnvironment.getApplication());
        manager.addBeaconListener(new BeaconListener() {
            @Override
            public void onBeaconFound(Beacon beacon) {
                found.add(beacon);
            }

            @Override
            public void bluetoothIsNotEnabled() {
                bluetoothOffCalls++;
            }
        });
        // Lets the service binding finish, so rules added in a test reach the service straight
        // away.
        RobolectricHost.idleMainLooper();
    }

    void startScan() {
        manager.startScan();
        // Runs the start posted to the main looper, so frames advertised next are delivered to the
        // scanner.
        RobolectricHost.idleMainLooper();
    }

    static byte[] iBeacon(int major, int minor) {
        // Tx power -59 is the reference the range asserts rely on: RSSI -60 gives NEAR and -80
        // gives FAR.
        return RobolectricHost.iBeaconFrame(UUID_BYTES, major, minor, -59);
    }

    /**
     * Eddystone-URL "https://www.example.com/" with tx power -20.
     */
    static byte[] eddystoneUrl() {
        return RobolectricHost.eddystoneFrame(0x10, new byte[]{-20, 0x01, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 0x00});
    }

    /**
     * Eddystone-TLM with 3000 mV and 26.5 degrees.
     */
    static byte[] eddystoneTlm() {
        // 0x0bb8 is 3000 mV; 0x1a80 read as 8.8 fixed point is 26 + 128/256 = 26.5 degrees.
        return RobolectricHost.eddystoneFrame(0x20, new byte[]{0x00, 0x0b, (byte) 0xb8, 0x1a, (byte) 0x80,
                0, 0, 0, 5, 0, 0, 1, 0});
    }

    /**
     * sBeacon with id 0807060504030201, battery step 150 (2.7 V) and 21 degrees.
     */
    static byte[] sBeacon() {
        // The id bytes 1 to 8 are reported in reverse, as "0807060504030201".
        return RobolectricHost.sBeaconFrame(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, 150, 21, 90);
    }

    /**
     * Eddystone-UID 00112233-4455-6677-8899-AABBCCDDEEFF with tx power -21.
     */
    static byte[] eddystoneUid() {
        // The tx power, then 16 id bytes; the last byte stays 0.
        byte[] uid = new byte[18];
        uid[0] = -21;
        // Byte i is 0x11 * i, so the id runs 00, 11, 22 and so on up to FF.
        for (int i = 0; i < 16; i++) uid[1 + i] = (byte) (0x11 * i);
        return RobolectricHost.eddystoneFrame(0x00, uid);
    }

    /**
     * A motion frame: counters 505, 514, 3, 4, 5, 6 and axes 0.0625, -0.0625, 0.03125.
     */
    static byte[] motion() {
        // A complete raw advertisement, not one built by RobolectricHost.
        return new byte[]{0x02, 0x01, 0x06, 0x03, 0x02, 0x04, 0x18,
                0x17, (byte) 0xff, (byte) 0xf9, 0x02, 0x03, 0x04, 0x05, 0x06, 0x12, 0x00, 0x00, 0x01, (byte) 0xff, 0x00,
                0x00, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }
}
