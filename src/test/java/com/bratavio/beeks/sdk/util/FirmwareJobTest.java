package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

/**
 * Runs under Robolectric, so the Android classes and the main looper are simulated inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobTest extends ConfigFixture {
    @Before
    public void connectToTheBeacon() {
        connectAndSettle(null);
    }

    /**
     * An image file as FirmwareUpdate reads it: the 112-byte header (size, revision, then the
     * checksums), then for an image type without the manufacturer part an image of size bytes
     * and the image that this beacon loads, of size + 16 bytes, whose MD5 the header carries as
     * checksum N; with the manufacturer part two images of size bytes and 16 more bytes come
     * before it, and its MD5 is checksum N2.
     */
    private static byte[] image(int revision, int size, boolean rightChecksum, boolean manufacturerPart) throws Exception {
        // The loaded image is 16 bytes longer than the header size: for size 500 it is 516 bytes.
        byte[] loaded = new byte[size + 16];
        // A varied fill means any misaligned read of the image changes its MD5.
        for (int i = 0; i < loaded.length; i++) loaded[i] = (byte) (i * 7);
        byte[] checksum = MessageDigest.getInstance("MD5").digest(loaded);
        // Flipping one bit makes the header checksum disagree with the image the beacon loads.
        if (!rightChecksum) checksum[0] ^= 1;
        // With the manufacturer part, two images and 16 more bytes come first: size 300 skips 616
        // bytes.
        int skipped = manufacturerPart ? size * 2 + 16 : size;
        // For size 500 without the manufacturer part the file is 112 + 500 + 516 = 1128 bytes.
        ByteBuffer file = ByteBuffer.allocate(112 + skipped + loaded.length).order(ByteOrder.LITTLE_ENDIAN);
        file.putInt(size).putInt(revision);
        // Checksum N sits at offset 64 and checksum N2 at offset 96 of the header.
        file.position(manufacturerPart ? 96 : 64);
        file.put(checksum);
        file.position(112 + skipped);
        file.put(loaded);
        return file.array();
    }

    @Test
    public void updateFirmwareSendsTheImageAndReportsProgressToDone() throws Exception {
        beacon.updateFirmware(image(101, 500, true, false));

        await("onUpdateFirmware(100.0)");
        // Every call heard before the final 100.0 report must be a progress report.
        List<String> progress = heard.subList(0, heard.indexOf("onUpdateFirmware(100.0)"));
        assertTrue(heard.toString(), progress.size() >= 2 && progress.stream().allMatch(call -> call.startsWith("onUpdateFirmware(")));
        assertEquals(101, standIn.firmwareRevision);
        // the beacon restarts: the session ends by itself
        awaitTrue(() -> !service.programmerThread.isAlive() || heard.contains("onDisconnect()"));
    }

    @Test
    public void anImageWithTheManufacturerPartIsLoadedFromAfterIt() throws Exception {
        // an NRF beacon
        standIn.firmwareImageType = UUID.fromString("c7cbfb58-5f90-4898-ab4e-6522bc082db2");
        beacon.updateFirmware(image(102, 300, true, true));

        await("onUpdateFirmware(100.0)");
        assertEquals(102, standIn.firmwareRevision);
    }

    @Test
    public void anImageThatTheBeaconRejectsFails() throws Exception {
        beacon.updateFirmware(image(101, 500, false, false));
        // A wrong checksum fails with this code and leaves the revision at 100.
        assertEquals("onFailedToUpdateFirmware(12294)", await("onFailedToUpdateFirmware("));
        assertEquals(100, standIn.firmwareRevision);

        // Cleared so that the await matches the second failure, not the first.
        heard.clear();
        // An image whose revision equals the beacon's current 100 fails with a different code.
        beacon.updateFirmware(image(100, 500, true, false));
        assertEquals("onFailedToUpdateFirmware(12295)", await("onFailedToUpdateFirmware("));
        disconnect();
    }
}
