/*
 * Tests reading and enabling the beacon's data log inside a session opened and settled in @Before.
 * Temperatures written with standIn.logTemperatures, or a block laid out byte by byte, come back
 * as DataLog objects whose entries are checked. A reply queued on standIn can end a read early or
 * make it fail. The log list delivered to onReadDataLog is taken from lastArguments.
 */
package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratavio.beeks.sdk.commands.model.DataLog;
import com.bratavio.beeks.sdk.commands.model.DataLogEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLogJobTest extends ConfigFixture {
    @Before
    public void connectToTheBeacon() {
        connectAndSettle(null);
    }

    @Test
    public void enableThenReadTheDataLog() {
        // Two logTemperatures calls give two DataLog blocks, each holding one entry.
        standIn.logTemperatures(1_700_000_000, 60, 21.5f, 22.0f, 22.5f);
        standIn.logTemperatures(1_700_000_600, 30, 19.0f);

        beacon.enableDataLog(60, 10, 1);
        await("onEnabledDataLog()");
        // enableDataLog sets the beacon's clock to phone time, checked within 5 s.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(now - standIn.clockSeconds) < 5);

        beacon.readDataLog();
        await("onReadDataLog(");
        List<?> logs = (List<?>) lastArguments.get("onReadDataLog")[0];
        assertEquals(2, logs.size());
        DataLog log = (DataLog) logs.get(0);
        assertEquals(3, log.getStartupCount());
        // The offset is phone Unix time minus the beacon's clock, within the same 5 s tolerance.
        assertTrue(Math.abs(log.getDeviceToUnixTimeOffset() - (now - standIn.clockSeconds)) < 5);
        assertEquals(1, log.getEntries().size());
        DataLogEntry entry = log.getEntries().get(0);
        assertEquals(1_700_000_000, entry.getTimeStamp());
        assertEquals(60, entry.getInterval());
        assertEquals(0, entry.getType());
        assertEquals(2, entry.getItemSize());
        assertEquals(List.of(21.5f, 22.0f, 22.5f), entry.getLogs());
        // Unix time is the timestamp plus the offset, in seconds, times 1000; with an offset of 0
        // the timestamp 1_700_000_000 becomes 1_700_000_000_000 ms.
        assertEquals((1_700_000_000 + log.getDeviceToUnixTimeOffset()) * 1000, entry.getUnixTime().getTime());
        DataLogEntry second = ((DataLog) logs.get(1)).getEntries().get(0);
        assertEquals(1_700_000_600, second.getTimeStamp());
        assertEquals(List.of(19.0f), second.getLogs());
        disconnect();
    }

    @Test
    public void aBlockOfTwoItemsGivesEachItsOwnSamples() {
        // header, the two items' offsets (4 past their descriptors at 13 and 24), then the
        // descriptors and 2-byte samples in time order: item 0 at 100, item 1 at 130, 60 s apart
        ByteBuffer block = ByteBuffer.allocate(39).order(ByteOrder.LITTLE_ENDIAN);
        // The header takes 4 + 4 + 1 + 2 + 2 = 13 bytes and each descriptor 4 + 5 + 2 = 11, so
        // item 0 fills bytes 13 to 23 and item 1 bytes 24 to 34, and the last two samples fill 35
        // to 38: 39 bytes in all.
        block.putInt(3).putInt(-1).put((byte) 2).putShort((short) 17).putShort((short) 28);
        block.putInt(100).put(new byte[]{0, 0, 60, 0, 2}).putShort((short) (20 * 16));
        block.putInt(130).put(new byte[]{0, 0, 60, 0, 2}).putShort((short) (30 * 16));
        // Samples are in sixteenths and alternate by time, so 20*16 at 100, 30*16 at 130, 21*16 at
        // 160 and 31*16 at 190 decode to 20 and 21 for item 0 and 30 and 31 for item 1.
        block.putShort((short) (21 * 16)).putShort((short) (31 * 16));
        standIn.dataLog.add(block.array());

        beacon.readDataLog();
        await("onReadDataLog(");

        List<?> logs = (List<?>) lastArguments.get("onReadDataLog")[0];
        List<DataLogEntry> entries = ((DataLog) logs.get(0)).getEntries();
        assertEquals(130, entries.get(1).getTimeStamp());
        assertEquals(List.of(20f, 21f), entries.get(0).getLogs());
        assertEquals(List.of(30f, 31f), entries.get(1).getLogs());
        disconnect();
    }

    @Test
    public void anEndOfLogReplyEndsTheRead() {
        standIn.logTemperatures(1_700_000_000, 60, 21.5f);
        standIn.logTemperatures(1_700_000_600, 30, 19.0f);
        // The next reply to command "2b" is replaced, and even with two blocks logged the read
        // ends with an empty list.
        standIn.nextReplyTo = "2b";
        standIn.nextReply = new byte[]{0x00, 0x00, (byte) 0xf0};

        beacon.readDataLog();

        assertEquals("onReadDataLog([])", await("onReadDataLog("));
        disconnect();
    }

    @Test
    public void anEmptyLogGivesAnEmptyListAndAFailedReadTheFailure() {
        // the failed read comes first: a read that succeeds sends one more command after its
        // answer, which could take the faulty reply meant for the next read
        standIn.nextReply = new byte[]{(byte) 0x90, 0};
        beacon.readDataLog();
        await("onFailedToReadDataLog()");

        beacon.readDataLog();
        assertEquals("onReadDataLog([])", await("onReadDataLog("));
        disconnect();
    }
}
