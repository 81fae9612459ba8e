package example;

import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.domainobjects.ConfigurableBeacon;
import com.bratavio.beeks.sdk.domainobjects.IBeacon;
import com.bratavio.beeks.sdk.interfaces.BeaconConfigurationListener;
import com.bratavio.beeks.sdk.interfaces.BeaconListener;
import com.bratavio.beeks.sdk.util.BeaconManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mono.android.app.ApplicationRegistration;
import standin.BeaconGattShadow;

/**
 * Runs the SDK as an app does: a BeaconManager with one rule and a listener scans, and the radio
 * (Robolectric, the host) hands it three advertisements of different types; then the app connects
 * to the iBeacon it found, reads its advertisement settings, writes new ones, reads them back and
 * disconnects. The beacon itself is the stand-in of stubs/test.
 * Run it alone with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BeaconGattShadow.class)
public class ScanExample {
    /**
     * The listener adds lines while waitFor's predicate reads them; a copy-on-write list lets both
     * go on without a lock.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void run() {
        // The Mono host's part: the runtime registers the app's managed application types.
        ApplicationRegistration.registerApplications();

        // The host's part: Android binds the SDK's services and the adapter is on; the beacon at
        // C0:FF:EE:00:00:01 holds a password.
        RobolectricHost.bindScanService();
        RobolectricHost.bindConfigurationService();
        RobolectricHost.setBluetoothEnabled(true);
        // This is the same address as the iBeacon advertised below, the beacon the app later
        // connects to with these words.
        BeaconGattShadow.beacon("C0:FF:EE:00:00:01").setPassword("open sesame");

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

        // The rule admits only the iBeacon of the three, so get(0) below takes it.
        System.out.println("the rule admits iBeacons only: " + beaconManager.getFoundBeaconsList().size() + " beacon(s) found");
        beaconManager.stopScan();

        // Configuration: every result the beacon sends back is printed as the listener hears it.
        ConfigurableBeacon beacon = (ConfigurableBeacon) beaconManager.getFoundBeaconsList().get(0);
        // Every listener method ends here. Its name and arguments, as Arrays.deepToString prints
        // them, become one line that waitFor matches by prefix.
        beacon.setBeaconConfigurationListener((BeaconConfigurationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BeaconConfigurationListener.class}, (proxy, method, args) -> {
                    String call = method.getName() + (args == null ? "()" : Arrays.deepToString(args));
                    System.out.println("beacon: " + call);
                    heard.add(call);
                    return null;
                }));
        beacon.connect(RuntimeEnvironment.getApplication(), "open sesame");
        waitFor("onConnect");
        beacon.readAdvertisementSettings();
        waitFor("onReadAdvertisementSettings");
        beacon.setAdvertisementSettings(1.5f, 6.0f, 20.0f);
        waitFor("onSetAdvertisementSettings");
        // Without the clear, the first read's onReadAdvertisementSettings would already match, and
        // the wait would end before the second read answers.
        heard.clear();
        beacon.readAdvertisementSettings();
        waitFor("onReadAdvertisementSettings");
        beacon.disconnect();
        waitFor("onDisconnect");
    }

    private void waitFor(String call) {
        // Runs the main looper until the listener has heard a call whose text starts with this
        // name.
        RobolectricHost.runMainLooperUntil(() -> heard.stream().anyMatch(each -> each.startsWith(call)));
    }
}
