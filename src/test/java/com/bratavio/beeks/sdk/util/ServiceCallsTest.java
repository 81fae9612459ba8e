package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bratavio.beeks.sdk.IBeaconConfigurationService;
import com.bratavio.beeks.sdk.IBeaconConfigurationService$Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest extends ConfigFixture {
    private static final String TYPE = "com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE";
    private static final String CORRECT = "com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT";

    private final List<String> broadcasts = new CopyOnWriteArrayList<>();

    private interface Call {
        boolean run(IBeaconConfigurationService binder) throws Exception;
    }

    @Test
    public void theOtherBinderCallsReachTheBeaconAndBroadcastTheirResult() throws Exception {
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getSerializableExtra(TYPE) + " " + intent.getBooleanExtra(CORRECT, false));
            }
        }, new IntentFilter("key"), Context.RECEIVER_NOT_EXPORTED);
        // these commands read their replies as they come, so they run in a plain session
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(device));
        IBeaconConfigurationService binder = IBeaconConfigurationService$Stub.asInterface(service.onBind(null));
        binder.connect(device, "key", 30000);
        await("onConnect(true, true)");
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
                b -> b.setUserAdvKey(device, new byte[16]),
                b -> b.setAuthKey(device, new byte[16]),
                b -> b.getBatteryPercentage(device),
                b -> b.setConnectionSettings(device, 16, 32, 0, 400),
        };
        for (int i = 0; i < calls.length; i++) {
            broadcasts.clear();
            assertTrue("call " + i, calls[i].run(binder));
            awaitTrue(() -> !broadcasts.isEmpty());
            assertTrue("call " + i + ": " + broadcasts, broadcasts.get(0).endsWith(" true"));
        }
        assertArrayEquals(new byte[]{'a', 'b', 'c'}, standIn.settings.get("13"));
        assertArrayEquals(new byte[]{2}, standIn.settings.get("02"));

        binder.turnOnNotifications(device);
        awaitTrue(() -> standIn.notifying);
        binder.turnOffNotifications(device);
        awaitTrue(() -> !standIn.notifying);
        disconnect();
    }
}
