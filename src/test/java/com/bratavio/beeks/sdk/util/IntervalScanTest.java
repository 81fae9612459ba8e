/*
 * Tests interval scanning, where scan and pause windows alternate and their lengths change from
 * one cycle to the next. The windows are observed both through log messages and through whether
 * the shadow LE scanner holds a callback. In smart scanning a found beacon resets the lengths to
 * their starting values; with custom intervals a found beacon keeps them.
 */
package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.constants.BeaconType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntervalScanTest extends ScanFixture {
    private final List<String> messages = new ArrayList<>();

    @Before
    public void listenToTheLog() {
        manager.setLogListener(messages::add);
        manager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
    }

    private boolean scanning() {
        // Scanning means at least one scan callback is registered with the shadow scanner.
        return !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    private void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void smartScanningBacksOffAndAFoundBeaconResetsIt() {
        manager.startSmartScanning();
        RobolectricHost.idleMainLooper();
        assertTrue(scanning());
        assertTrue(messages.contains(" timeToScanFor: 120000"));
        assertTrue(messages.contains("starting scan..."));

        waitMillis(120000);
        assertFalse(scanning());
        // The scan window shrinks from 120000 to 109500 ms (by 10500) while the pause, starting at
        // 5000, grows to 16500 (by 11500).
        assertTrue(messages.contains(" timeToScanFor: 109500"));
        assertTrue(messages.contains("stopping scan..."));

        waitMillis(5000);
        assertTrue(scanning());
        assertTrue(messages.contains(" timeToBeStoppedFromScanningFor: 16500"));

        waitMillis(109500);
        assertFalse(scanning());
        waitMillis(16500);
        assertTrue(scanning());
        // The next cycle moves by 9450 and 10350, each nine tenths of the step before: 109500 −
        // 9450 = 100050 and 16500 + 10350 = 26850.
        assertTrue(messages.contains(" timeToScanFor: 100050"));
        assertTrue(messages.contains(" timeToBeStoppedFromScanningFor: 26850"));

        messages.clear();
        RobolectricHost.advertise("00:00:00:00:30:01", -60, iBeacon(1, 1));
        assertEquals(1, found.size());
        assertTrue(messages.contains(" timeToScanFor: 120000"));
        // A found beacon resets both windows to their starting values of 120000 and 5000 ms.
        assertTrue(messages.contains(" timeToBeStoppedFromScanningFor: 5000"));

        manager.stopScan();
        // 200000 ms covers more than a full cycle, yet no scan restarts after stopScan.
        waitMillis(200000);
        assertFalse(scanning());
    }

    @Test
    public void customIntervalsMoveTowardTheLimitsAndAFoundBeaconKeepsThem() {
        manager.startScanningWithCustomIntervals(10000, 2000);
        RobolectricHost.idleMainLooper();
        assertTrue(scanning());

        waitMillis(10000);
        assertFalse(scanning());
        // The custom scan window grows from 10000 to 10500 ms.
        assertTrue(messages.contains(" timeToScanFor: 10500"));

        waitMillis(2000);
        assertTrue(scanning());
        // The pause grows from 2000 to 13800 ms.
        assertTrue(messages.contains(" timeToBeStoppedFromScanningFor: 13800"));

        RobolectricHost.advertise("00:00:00:00:30:02", -60, iBeacon(1, 1));
        assertEquals(1, found.size());
        // Unlike smart scanning, a found beacon here does not reset to 120000 ms.
        assertFalse(messages.contains(" timeToScanFor: 120000"));
        manager.stopScan();
    }
}
