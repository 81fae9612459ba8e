package example;

import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.domainobjects.IBeacon;
import com.bratavio.beeks.sdk.interfaces.BeaconListener;
import com.bratavio.beeks.sdk.util.BeaconManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the SDK as an app does: a BeaconManager with one rule and a listener scans, and the radio
 * (Robolectric, the host) hands it three advertisements of different types.
 * Run it alone with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {

    @Test
    public void run() {
        // The host's part: Android binds the scan service and the adapter is on.
        RobolectricHost.bindScanService();
        RobolectricHost.setBluetoothEnabled(true);

        // The app's part.
        BeaconManager beaconManager = new BeaconManager(RuntimeEnvironment.getApplication());
        beaconManager.addRuleToIncludeScanByType(BeaconType.I_BEACON);
        beaconManager.addBeaconListener(new BeaconListener() {
            @Override
            public void onBeaconFound(Beacon beacon) {
                String line = "found " + beacon.getBeaconType() + " at " + beacon.getDevice().getAddress()
                        + ", rssi " + beacon.getRssi() + ", range " + beacon.getRange();
                if (beacon instanceof IBeacon) {
                    IBeacon iBeacon = (IBeacon) beacon;
                    line += ", uuid " + iBeacon.getUuid() + ", major " + iBeacon.getMajor()
                            + ", minor " + iBeacon.getMinor() + ", tx power " + iBeacon.getTxPower();
                }
                System.out.println(line);
            }

            @Override
            public void bluetoothIsNotEnabled() {
                System.out.println("Bluetooth is off");
            }
        });
        beaconManager.startScan();
        RobolectricHost.idleMainLooper();

        // The radio's part: an iBeacon, an Eddystone-URL beacon and an sBeacon advertise.
        byte[] uuid = {0x3e, 0x45, (byte) 0xa5, (byte) 0x97, (byte) 0xb4, (byte) 0xb5, 0x47, (byte) 0xfa,
                (byte) 0x9f, (byte) 0xc2, (byte) 0xf9, (byte) 0x92, 0x4d, (byte) 0xb3, 0x5c, (byte) 0xca};
        RobolectricHost.advertise("C0:FF:EE:00:00:01", -62, RobolectricHost.iBeaconFrame(uuid, 1, 7, -59));
        RobolectricHost.advertise("C0:FF:EE:00:00:02", -70, RobolectricHost.eddystoneFrame(0x10,
                new byte[]{-20, 0x01, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 0x00}));
        RobolectricHost.advertise("C0:FF:EE:00:00:03", -75, RobolectricHost.sBeaconFrame(
                new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, 150, 21, 90));

        System.out.println("the rule admits iBeacons only: " + beaconManager.getFoundBeaconsList().size() + " beacon(s) found");
        beaconManager.stopScan();
    }
}
