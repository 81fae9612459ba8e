package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratavio.beeks.sdk.commands.model.DataLog;
import com.bratavio.beeks.sdk.commands.model.DataLogEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLogJobTest extends ConfigFixture {
    @Before
    public void connectToTheBeacon() {
        connectAndSettle(null);
    }

    @Test
    public void enableThenReadTheDataLog() {
        standIn.logTemperatures(1_700_000_000, 60, 21.5f, 22.0f, 22.5f);
        standIn.logTemperatures(1_700_000_600, 30, 19.0f);

        beacon.enableDataLog(60, 10, 1);
        await("onEnabledDataLog()");
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(now - standIn.clockSeconds) < 5);

        beacon.readDataLog();
        await("onReadDataLog(");
        List<?> logs = (List<?>) lastArguments.get("onReadDataLog")[0];
        assertEquals(2, logs.size());
        DataLog log = (DataLog) logs.get(0);
        assertEquals(3, log.getStartupCount());
        assertTrue(Math.abs(log.getDeviceToUnixTimeOffset() - (now - standIn.clockSeconds)) < 5);
        assertEquals(1, log.getEntries().size());
        DataLogEntry entry = log.getEntries().get(0);
        assertEquals(1_700_000_000, entry.getTimeStamp());
        assertEquals(60, entry.getInterval());
        assertEquals(0, entry.getType());
        assertEquals(2, entry.getItemSize());
        assertEquals(List.of(21.5f, 22.0f, 22.5f), entry.getLogs());
        assertEquals((1_700_000_000 + log.getDeviceToUnixTimeOffset()) * 1000, entry.getUnixTime().getTime());
        DataLogEntry second = ((DataLog) logs.get(1)).getEntries().get(0);
        assertEquals(1_700_000_600, second.getTimeStamp());
        assertEquals(List.of(19.0f), second.getLogs());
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
