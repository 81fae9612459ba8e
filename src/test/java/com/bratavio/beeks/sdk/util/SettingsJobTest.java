/*
 * Runs configuration requests through the connected beacon object against standIn, with the same
 * password set on both sides in setup. ask clears heard, starts one request and waits for the
 * listener call whose text starts with the given prefix. Each assertion therefore compares the
 * full call text, arguments included. The long test writes each setting and reads it back. The
 * failure tests plant a reply in standIn.nextReply that is either too short or carries the wrong
 * leading bytes, and expect the matching onFailedTo call with no arguments.
 */
package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bratavio.beeks.sdk.interfaces.BeaconConfigurationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends ConfigFixture {
    @Before
    public void connectToTheBeacon() {
        standIn.setPassword("open sesame");
        // standIn and the connection use the same password, so setup opens a session that both
        // sides accept.
        connectAndSettle("open sesame");
    }

    /**
     * Runs the request and returns the call that the listener hears back.
     */
    private String ask(Runnable request, String callStart) {
        // Clearing before the request means await can only match a call made for this request.
        heard.clear();
        request.run();
        return await(callStart);
    }

    @Test
    public void everySettingRoundTripsThroughTheBeacon() {
        standIn.settings.put("11", new byte[]{0x00, 0x00, 121});
        // The value comes from bytes seeded into standIn.settings, so this read needs no earlier
        // write.
        assertEquals("onReadTemperature(30.25)", ask(beacon::readTemperature, "onReadTemperature"));

        standIn.batteryStep = 50;
        // -20 quarters of a degree is read back as -5.0.
        standIn.temperatureQuarters = -20;
        ask(beacon::readDeviceStatus, "onReadDeviceStatus");
        // lastArguments keeps the raw arguments of the last call by that name, so the float can be
        // compared with a tolerance rather than as text.
        Object[] status = lastArguments.get("onReadDeviceStatus");
        assertEquals(3.1f, (Float) status[0], 1e-6);
        assertEquals(-5.0f, status[1]);
        assertEquals((short) 400, status[2]);

        UUID uuid = UUID.fromString("8a1c3e52-0d47-4b6e-9f21-5c3a7d0e9b14");
        // Each setter's callback echoes the value, and the read that follows must return the same
        // value from the beacon, so every pair checks both directions.
        assertEquals("onSetIBeaconUUID(" + uuid + ")", ask(() -> beacon.setIBeaconUUID(uuid), "onSetIBeaconUUID"));
        assertEquals("onReadIBeaconUUID(" + uuid + ")", ask(beacon::readIBeaconUUID, "onReadIBeaconUUID"));

        assertEquals("onSetIBeaconMajorAndMinor(40001, 65000)", ask(() -> beacon.setIBeaconMajorMinor(40001, 65000), "onSetIBeaconMajorAndMinor"));
        assertEquals("onReadIBeaconMajorAndMinor(40001, 65000)", ask(beacon::readIBeaconMajorMinor, "onReadIBeaconMajorAndMinor"));

        byte[] namespace = {10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
        byte[] instance = {-1, -2, -3, -4, -5, -6};
        // Arrays.toString form of both arrays as the callbacks print them; the instance bytes show
        // as negative because Java bytes are signed.
        String uid = "([10, 11, 12, 13, 14, 15, 16, 17, 18, 19], [-1, -2, -3, -4, -5, -6])";
        assertEquals("onSetEddystoneUID" + uid, ask(() -> beacon.setEddystoneUID(namespace, instance), "onSetEddystoneUID"));
        assertEquals("onReadEddystoneUID" + uid, ask(beacon::readEddystoneUID, "onReadEddystoneUID"));

        assertEquals("onSetEddystoneURL(https://www.example.com/)",
                ask(() -> beacon.setEddystoneUrl("https://www.example.com/"), "onSetEddystoneURL"));
        // The URL is stored encoded, not as text: the bytes after 0x10 are the ones eddystoneUrl
        // in ScanFixture places after its tx power.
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

        // Seeded directly rather than written, so this read checks decoding alone; the eight bytes
        // come back as 16, 32, 2 and 600.
        standIn.settings.put("04", new byte[]{0x00, 0x10, 0x00, 0x20, 0x00, 0x02, 0x02, 0x58});
        assertEquals("onReadConnectionSettings(16, 32, 2, 600)", ask(beacon::readConnectionSettings, "onReadConnectionSettings"));

        // alert reports nothing to the listener, so the test polls until standIn has stored key
        // "01".
        beacon.alert(true, true);
        awaitTrue(() -> standIn.settings.containsKey("01"));
        assertArrayEquals(new byte[]{3}, standIn.settings.get("01"));

        // After the change, a connection with the old password reports false in its second flag
        // and is then dropped, while one with the new password reports true.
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

    @Test
    public void aRefusedNewKeyFailsThePasswordChangeAndKeepsTheSession() {
        // The planted reply answers only the command keyed "7a03". The password change fails, but
        // the temperature read after it still works, so the session stays open.
        standIn.nextReplyTo = "7a03";
        standIn.nextReply = new byte[]{0x7a, 0x03};
        assertEquals("onSetPassword(false)", ask(() -> beacon.setPassword("new sesame"), "onSetPassword"));
        assertEquals("onReadTemperature(23.5)", ask(beacon::readTemperature, "onReadTemperature"));
        disconnect();
    }

    /**
     * The reply is planted for the next command; failure callbacks take no arguments, hence the
     * appended "()".
     */
    private void assertFailure(Runnable request, byte[] reply, String failure) {
        standIn.nextReply = reply;
        assertEquals(failure + "()", ask(request, failure));
    }

    @Test
    public void repliesWithAWrongOpcodeGiveTheFailures() {
        byte[] sixteen = new byte[16];
        assertFailure(beacon::readTemperature, new byte[]{0x12, 0, 0, 0x5e}, "onFailedToReadTemperature");
        // Arrays.copyOf pads with zeros, e.g. 0x98 followed by 16 zero bytes, giving a reply of
        // full length whose leading bytes are wrong, so the failure cannot come from the length.
        assertFailure(beacon::readAdvertisementSettings, Arrays.copyOf(new byte[]{(byte) 0x98}, 17), "onFailedToReadAdvertisementSettings");
        assertFailure(beacon::readConnectionSettings, Arrays.copyOf(new byte[]{(byte) 0x85}, 9), "onFailedToReadConnectionSettings");
        assertFailure(beacon::readIBeaconUUID, Arrays.copyOf(new byte[]{(byte) 0xa8, 0x10}, 18), "onFailedToReadIBeaconUUID");
        assertFailure(() -> beacon.setIBeaconUUID(new UUID(1, 2)), Arrays.copyOf(new byte[]{(byte) 0xa8, 0x10}, 18), "onFailedToSetIBeaconUUID");
        assertFailure(() -> beacon.setIBeaconMajorMinor(1, 2), new byte[]{(byte) 0xa8, 0x11, 0, 1, 0, 2}, "onFailedToSetIBeaconMajorAndMinor");
        assertFailure(beacon::readIBeaconMajorMinor, new byte[]{(byte) 0xa8, 0x11, 0, 1, 0, 2}, "onFailedToReadIBeaconMajorAndMinor");
        assertFailure(() -> beacon.readFrameTypeIntervalTxPower((byte) 5), new byte[]{(byte) 0xa8, 1, 5, 0, 1, 0, 0, 1, 0}, "onFailedToReadFrameTypeIntervalTxPower");
        assertFailure(() -> beacon.setFrameTypeConnectionRates((byte) 3, (byte) 1, (byte) 2), new byte[]{(byte) 0xa8, 2, 3, 1, 0, 2}, "onFailedToSetFrameTypeConnectionRates");
        assertFailure(beacon::readEddystoneUID, Arrays.copyOf(new byte[]{(byte) 0xa8, 0x22, 0x01}, 24), "onFailedToReadEddystoneUID");
        assertFailure(() -> beacon.setEddystoneUrl("http://a.b"), new byte[]{(byte) 0xa8, 0x22, 0, 1, 0, 0, 0, 0x10, 2, 'a'}, "onFailedToSetEddystoneURL");
    }

    @Test
    public void shortRepliesGiveTheFailures() {
        // Each reply is shorter than its result needs, so these failures must come from the length
        // checks.
        assertFailure(beacon::readTemperature, new byte[]{(byte) 0x91, 0}, "onFailedToReadTemperature");
        assertFailure(beacon::readAdvertisementSettings, new byte[]{(byte) 0x99, 0}, "onFailedToReadAdvertisementSettings");
        assertFailure(beacon::readIBeaconUUID, new byte[]{(byte) 0xa9, 0x10, 1, 2}, "onFailedToReadIBeaconUUID");
        assertFailure(beacon::readIBeaconMajorMinor, new byte[]{(byte) 0xa9, 0x11, 0}, "onFailedToReadIBeaconMajorAndMinor");
        assertFailure(() -> beacon.readFrameTypeIntervalTxPower((byte) 5), new byte[]{(byte) 0xa9, 1, 5, 0}, "onFailedToReadFrameTypeIntervalTxPower");
        assertFailure(() -> beacon.readFrameTypeConnectionRates((byte) 3), new byte[]{(byte) 0xa9, 2, 3}, "onFailedToReadFrameTypeConnectionRates");
        assertFailure(beacon::readEddystoneUID, new byte[]{(byte) 0xa9, 0x22, 0x01, 1}, "onFailedToReadEddystoneUID");
        // A reply of just two bytes to the URL read fails as well.
        assertFailure(beacon::readEddystoneURL, new byte[]{(byte) 0xa9, 0x22}, "onFailedToReadEddystoneURL");
    }
}
