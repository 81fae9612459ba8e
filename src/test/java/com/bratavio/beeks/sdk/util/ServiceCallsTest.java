/*
 * Exercises the configuration service through its AIDL binder. Each call goes through answer,
 * which requires the binder to accept it and then waits for the first result broadcast caught by
 * the receiver registered in setup. Results are read from two extras: the result type under TYPE
 * and the success flag under CORRECT. Where a write should land, they are also checked against
 * standIn's settings map. Replies planted in standIn.nextReply show that a failed command is
 * reported and the next one still runs. A channel quality value is pushed straight into the GATT
 * callback to check the RSSI values it broadcasts.
 */
package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bratavio.beeks.sdk.IBeaconConfigurationService;
import com.bratavio.beeks.sdk.IBeaconConfigurationService$Stub;
import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.constants.UUIDs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest extends ConfigFixture {
    private static final String TYPE = "com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE";
    private static final String CORRECT = "com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT";

    /**
     * Filled by the receiver and read by the test's polling. CopyOnWriteArrayList lets adds and
     * reads interleave without a ConcurrentModificationException.
     */
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private IBeaconConfigurationService binder;

    private interface Call {
        boolean run(IBeaconConfigurationService binder) throws Exception;
    }

    /**
     * The calls run in the encrypted session that an app opens, with a receiver of their results.
     */
    @Before
    public void connectAndListen() {
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("key"), Context.RECEIVER_NOT_EXPORTED);
        // Gets null, where SettingsJobTest passes the password it set on standIn.
        connectAndSettle(null);
        // Wraps the binder returned by onBind, so the calls below go through the AIDL interface
        // rather than the service's own methods.
        binder = IBeaconConfigurationService$Stub.asInterface(service.onBind(null));
    }

    private Intent answer(Call call) throws Exception {
        // Clearing first keeps a broadcast left over from an earlier call from being taken as this
        // call's answer.
        broadcasts.clear();
        // true means only that the binder accepted the call; the result itself arrives later as a
        // broadcast.
        assertTrue(call.run(binder));
        awaitTrue(() -> !broadcasts.isEmpty());
        return broadcasts.get(0);
    }

    @Test
    public void theOtherBinderCallsReachTheBeaconAndBroadcastTheirResult() throws Exception {
        byte[] key = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        // Each getter follows its setter, so every read sees the value just written.
        Call[] calls = {
                b -> b.setName(device, new byte[]{'a', 'b', 'c'}), b -> b.getName(device),
                b -> b.setMelody(device, new byte[]{1, 2, 3}), b -> b.getMelody(device),
                b -> b.setPowerOffTimer(device, 3600), b -> b.getPowerOffTimer(device),
                b -> b.setChqSettings(device, (byte) 1), b -> b.getChqSettings(device),
                b -> b.setAlertTimeout(device, (byte) 30),
                b -> b.setAlertForLinkLoss(device, (byte) 2),
                b -> b.setPairingRssi(device, (byte) -70), b -> b.getPairingRssi(device),
                b -> b.setConnectionPower(device, (byte) 2), b -> b.getConnectionPower(device),
                b -> b.setLatencyOverride(device, (byte) 1), b -> b.getLatencyOverride(device),
                b -> b.setLatencyRssiControl(device, (byte) 3, (byte) 4), b -> b.getLatencyRssiControl(device),
                b -> b.setLatencyOff(device, (byte) 5), b -> b.getLatencyOff(device),
                b -> b.setConnectionWatcher(device, 300), b -> b.getConnectionWatcher(device),
                b -> b.setSystemTime(device, 1765000000000L), b -> b.getSystemTime(device),
                b -> b.setAdvRssiSettings(device, (byte) -60), b -> b.getAdvRssiSettings(device),
                b -> b.getDeviceId(device),
                b -> b.setCycleTxPower(device, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5),
                b -> b.setAccelConfig(device, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9),
                b -> b.readAccelConfig(device),
                b -> b.setUserAdvKey(device, key),
                b -> b.setAuthKey(device, new byte[16]),
                b -> b.getBatteryPercentage(device),
                b -> b.setConnectionSettings(device, 16, 32, 0, 400),
                b -> b.deleteTemperatureLog(device),
        };
        // ConcurrentHashMap rejects null keys, so an answer without a TYPE extra makes put throw
        // and fails the test.
        Map<Object, Intent> answers = new ConcurrentHashMap<>();
        for (int i = 0; i < calls.length; i++) {
            Intent answer = answer(calls[i]);
            // With a default of false, a missing CORRECT extra also fails; the message names the
            // call's index and result type.
            assertTrue("call " + i + ": " + answer.getSerializableExtra(TYPE), answer.getBooleanExtra(CORRECT, false));
            answers.put(answer.getSerializableExtra(TYPE), answer);
        }
        // The name is checked twice: as standIn stored it, and as echoed in the NAME broadcast of
        // the later getName.
        assertArrayEquals(new byte[]{'a', 'b', 'c'}, standIn.settings.get("13"));
        assertArrayEquals(new byte[]{'a', 'b', 'c'}, answers.get(BroadcastIntentType.NAME)
                .getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.NAME"));
        assertArrayEquals(new byte[]{2}, standIn.settings.get("02"));
        // The 16-byte key given to setUserAdvKey is stored unchanged.
        assertArrayEquals(key, standIn.settings.get("1b"));
        assertTrue(answers.containsKey(BroadcastIntentType.AUTH_KEY));

        // Notifications are toggled outside answer, so the test waits on standIn.notifying instead
        // of a broadcast.
        binder.turnOnNotifications(device);
        awaitTrue(() -> standIn.notifying);
        binder.turnOffNotifications(device);
        awaitTrue(() -> !standIn.notifying);
        disconnect();
    }

    @Test
    public void shortRepliesAreFailuresAndTheNextCommandRuns() throws Exception {
        standIn.nextReply = new byte[]{(byte) 0x87};
        // The default is true here, so each assertFalse needs a CORRECT extra that is present and
        // false.
        assertFalse(answer(b -> b.setLatencyOff(device, (byte) 5)).getBooleanExtra(CORRECT, true));
        standIn.nextReply = new byte[]{(byte) 0x85};
        assertFalse(answer(b -> b.setLatencyOverride(device, (byte) 1)).getBooleanExtra(CORRECT, true));
        standIn.nextReply = new byte[]{(byte) 0x89, 0x00};
        assertFalse(answer(b -> b.setPowerOffTimer(device, 3600)).getBooleanExtra(CORRECT, true));
        // With no reply planted, getName succeeds, which shows the failed commands did not block
        // the one after them.
        assertTrue(answer(b -> b.getName(device)).getBooleanExtra(CORRECT, false));
        disconnect();
    }

    @Test
    public void aChannelQualityNotificationCarriesItsRssiValues() throws Exception {
        binder.turnOnNotifications(device);
        awaitTrue(() -> standIn.notifying);
        BluetoothGatt gatt = service.programmerThread.getConnectedGatt();
        BluetoothGattCharacteristic quality = gatt.getService(UUIDs.LINK_INFO_SERVICE_UUID)
                .getCharacteristic(UUIDs.CHANNEL_QUALITY_DATA_CHARACTERISTIC_UUID);
        // frame 5, two 6-bit values packed from byte 3 on: 10 and 12
        quality.setValue(new byte[]{5, 0, 2, 0x0a, 0x03, 0, 0, 0, 0});
        // Cleared after the value is set and before the callback runs, so the only broadcast seen
        // is the notification.
        broadcasts.clear();

        // Called directly, as the GATT stack would call it on a notification.
        service.programmerThread.bluetoothGattCallback.onCharacteristicChanged(gatt, quality);

        awaitTrue(() -> !broadcasts.isEmpty());
        Intent notification = broadcasts.get(0);
        assertEquals(BroadcastIntentType.NOTIFICATION, notification.getSerializableExtra(TYPE));
        assertArrayEquals(new byte[]{10, 12}, notification.getByteArrayExtra(
                "com.bratavio.programmersdk.constants.broadcastintentkeys.ARRAY_OF_RSSI_VALUES"));
        // The average of the two values: (10 + 12) / 2 = 11.
        assertEquals(11, notification.getByteExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.AVG_OF_RSSI_VALUES", (byte) 0));
        disconnect();
    }
}
