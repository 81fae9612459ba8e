package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bratavio.beeks.sdk.interfaces.BeaconConfigurationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import standin.BeaconGattShadow;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends ConfigFixture {
    private BeaconGattShadow.Beacon standIn;

    @Before
    public void connectToTheBeacon() {
        standIn = BeaconGattShadow.beacon(ADDRESS);
        standIn.setPassword("open sesame");
        connect("open sesame");
        heard.clear();
    }

    /**
     * Runs the request and returns the call that the listener hears back.
     */
    private String ask(Runnable request, String callStart) {
        heard.clear();
        request.run();
        return await(callStart);
    }

    @Test
    public void everySettingRoundTripsThroughTheBeacon() {
        standIn.settings.put("11", new byte[]{0x00, 0x00, 121});
        assertEquals("onReadTemperature(30.25)", ask(beacon::readTemperature, "onReadTemperature"));

        standIn.batteryStep = 50;
        standIn.temperatureQuarters = -20;
        ask(beacon::readDeviceStatus, "onReadDeviceStatus");
        Object[] status = lastArguments.get("onReadDeviceStatus");
        assertEquals(3.1f, (Float) status[0], 1e-6);
        assertEquals(-5.0f, status[1]);
        assertEquals((short) 400, status[2]);

        UUID uuid = UUID.fromString("8a1c3e52-0d47-4b6e-9f21-5c3a7d0e9b14");
        assertEquals("onSetIBeaconUUID(" + uuid + ")", ask(() -> beacon.setIBeaconUUID(uuid), "onSetIBeaconUUID"));
        assertEquals("onReadIBeaconUUID(" + uuid + ")", ask(beacon::readIBeaconUUID, "onReadIBeaconUUID"));

        assertEquals("onSetIBeaconMajorAndMinor(513, 1027)", ask(() -> beacon.setIBeaconMajorMinor(513, 1027), "onSetIBeaconMajorAndMinor"));
        assertEquals("onReadIBeaconMajorAndMinor(513, 1027)", ask(beacon::readIBeaconMajorMinor, "onReadIBeaconMajorAndMinor"));

        byte[] namespace = {10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
        byte[] instance = {-1, -2, -3, -4, -5, -6};
        String uid = "([10, 11, 12, 13, 14, 15, 16, 17, 18, 19], [-1, -2, -3, -4, -5, -6])";
        assertEquals("onSetEddystoneUID" + uid, ask(() -> beacon.setEddystoneUID(namespace, instance), "onSetEddystoneUID"));
        assertEquals("onReadEddystoneUID" + uid, ask(beacon::readEddystoneUID, "onReadEddystoneUID"));

        assertEquals("onSetEddystoneURL(https://www.example.com/)",
                ask(() -> beacon.setEddystoneUrl("https://www.example.com/"), "onSetEddystoneURL"));
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0x10, 0x01, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 0x00}, standIn.settings.get("292200"));
        assertEquals("onReadEddystoneURL(https://www.example.com/)", ask(beacon::readEddystoneURL, "onReadEddystoneURL"));

        assertEquals("onSetFrameTypeIntervalTxPower(5, -4, 0, 1.5, 0.5)",
                ask(() -> beacon.setFrameTypeIntervalTxPower((byte) 5, (byte) -4, (byte) 0, 1.5f, 0.5f), "onSetFrameTypeIntervalTxPower"));
        assertEquals("onReadFrameTypeIntervalTxPower(5, -4, 0, 1.5, 0.5)",
                ask(() -> beacon.readFrameTypeIntervalTxPower((byte) 5), "onReadFrameTypeIntervalTxPower"));

        assertEquals("onSetFrameTypeConnectionRates(3, 10, 20)",
                ask(() -> beacon.setFrameTypeConnectionRates((byte) 3, (byte) 10, (byte) 20), "onSetFrameTypeConnectionRates"));
        assertEquals("onReadFrameTypeConnectionRates(3, 10, 20)",
                ask(() -> beacon.readFrameTypeConnectionRates((byte) 3), "onReadFrameTypeConnectionRates"));

        assertEquals("onSetAdvertisementSettings(1.5, 6.0, 20.0)",
                ask(() -> beacon.setAdvertisementSettings(1.5f, 6.0f, 20.0f), "onSetAdvertisementSettings"));
        assertEquals("onReadAdvertisementSettings(1.5, 6.0, 20.0)", ask(beacon::readAdvertisementSettings, "onReadAdvertisementSettings"));

        standIn.settings.put("04", new byte[]{0x00, 0x10, 0x00, 0x20, 0x00, 0x02, 0x02, 0x58});
        assertEquals("onReadConnectionSettings(16, 32, 2, 600)", ask(beacon::readConnectionSettings, "onReadConnectionSettings"));

        beacon.alert(true, true);
        awaitTrue(() -> standIn.settings.containsKey("01"));
        assertArrayEquals(new byte[]{3}, standIn.settings.get("01"));

        assertEquals("onSetPassword(true)", ask(() -> beacon.setPassword("new sesame"), "onSetPassword"));
        disconnect();
        heard.clear();
        connect("open sesame");
        assertEquals("onConnect(true, false)", heard.get(0));
        await("onDisconnect()");
        heard.clear();
        connect("new sesame");
        assertEquals("onConnect(true, true)", heard.get(0));
        disconnect();
    }
}
