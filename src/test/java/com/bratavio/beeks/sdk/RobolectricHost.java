package com.bratavio.beeks.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bratavio.beeks.sdk.util.BeaconConfigurationService;
import com.bratavio.beeks.sdk.util.BeaconScanService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as Android plays it for an app: binding the scan service, the Bluetooth
 * adapter and the radio that hands advertisements to the scanner's callbacks.
 */
public final class RobolectricHost {
    private RobolectricHost() {
    }

    /**
     * Creates the scan service and answers a bind to it with the service's own binder.
     */
    public static BeaconScanService bindScanService() {
        return bind(BeaconScanService.class);
    }

    public static BeaconConfigurationService bindConfigurationService() {
        return bind(BeaconConfigurationService.class);
    }

    /**
     * Creates the service (running its onCreate) and registers its binder for an intent naming
     * this class, so a bindService for that intent in the code under test gets this same instance.
     */
    private static <T extends Service> T bind(Class<T> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.setupService(serviceClass);
        // Without this mapping a bind to the service would never connect under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, serviceClass), new ComponentName(app, serviceClass), service.onBind(null));
        return service;
    }

    public static void setBluetoothEnabled(boolean enabled) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(enabled);
    }

    public static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, where broadcasts from the configuration thread arrive, until the
     * condition holds; false after ten seconds without it.
     */
    public static boolean runMainLooperUntil(BooleanSupplier condition) {
        // Wall-clock time rather than the looper's clock, because the condition may depend on a
        // real thread that idling alone does not advance.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the deadline, so one that already holds returns true
        // without idling the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idleMainLooper();
            try {
                // The short sleep gives the other thread time to post its next message before the
                // looper is idled again.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // The interrupt becomes an unchecked failure, so the calling test stops here.
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /**
     * Hands one advertisement to every callback that the scanner runs.
     */
    public static void advertise(String address, int rssi, byte[] advertisement) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // parseFromBytes is not public API, hence the reflective call.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advertisement));
        // A timestamp of 0 is enough for these tests.
        ScanResult result = new ScanResult(device, record, rssi, 0);
        // Each registered callback gets the result on the calling thread; with no scan started the
        // list is empty and the advertisement is dropped.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // Work the callbacks posted to the main looper runs before this returns, so a test can
        // assert straight after advertise.
        idleMainLooper();
    }

    /**
     * An iBeacon advertisement: flags, then the manufacturer data with uuid, major, minor, tx power.
     */
    public static byte[] iBeaconFrame(byte[] uuid, int major, int minor, int txPower) {
        // 9 prefix bytes, 16 uuid bytes, 2 for major, 2 for minor and 1 for tx power make 30.
        byte[] frame = new byte[30];
        byte[] prefix = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(prefix, 0, frame, 0, prefix.length);
        // Only the first 16 bytes of uuid are used; a shorter array throws.
        System.arraycopy(uuid, 0, frame, 9, 16);
        // Big-endian, low 16 bits only: major 258 gives 0x01 then 0x02, and 65536 is written as 0.
        frame[25] = (byte) (major >> 8);
        frame[26] = (byte) major;
        frame[27] = (byte) (minor >> 8);
        frame[28] = (byte) minor;
        // A negative tx power such as -59 is stored as its two's-complement byte.
        frame[29] = (byte) txPower;
        return frame;
    }

    /**
     * An Eddystone advertisement: flags, the service UUID list, then the service data of the frame.
     */
    public static byte[] eddystoneFrame(int frameType, byte[] payload) {
        // The length byte counts the four bytes after it (type, two UUID bytes, frame type) plus
        // the payload, so the payload may be at most 251 bytes before the byte overflows.
        byte[] head = {0x02, 0x01, 0x06, 0x03, 0x03, (byte) 0xaa, (byte) 0xfe,
                (byte) (4 + payload.length), 0x16, (byte) 0xaa, (byte) 0xfe, (byte) frameType};
        byte[] frame = Arrays.copyOf(head, head.length + payload.length);
        System.arraycopy(payload, 0, frame, head.length, payload.length);
        return frame;
    }

    /**
     * An sBeacon advertisement: flags, its 128-bit service UUID, then the manufacturer data with
     * the id (least significant byte first), battery, temperature and tx power.
     */
    public static byte[] sBeaconFrame(byte[] sidLittleEndian, int battery, int temperature, int txPower) {
        // 42 bytes: the 26-byte head, the 8-byte id at 26..33, zeros at 34..38, then battery,
        // temperature and tx power at 39..41.
        byte[] frame = new byte[3 + 18 + 21];
        byte[] head = {0x02, 0x01, 0x06, 0x11, 0x07, (byte) 0xa6, (byte) 0xda, 0x37, (byte) 0xde, (byte) 0xc1, (byte) 0x9a,
                (byte) 0xfc, (byte) 0x80, (byte) 0x94, 0x4a, (byte) 0xd8, (byte) 0xa8, 0x02, 0x62, (byte) 0xc2, (byte) 0xbe,
                0x14, (byte) 0xff, (byte) 0xf9, 0x00, 0x01};
        System.arraycopy(head, 0, frame, 0, head.length);
        // sidLittleEndian must hold at least 8 bytes; any more are ignored.
        System.arraycopy(sidLittleEndian, 0, frame, head.length, 8);
        // Each value keeps only its low 8 bits.
        frame[39] = (byte) battery;
        frame[40] = (byte) temperature;
        frame[41] = (byte) txPower;
        return frame;
    }
}
