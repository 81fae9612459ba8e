package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

/**
 * This command triggers the beacon to play sound with chosen alert signal level.
 */

public class AlertLl extends Command implements OnCharacteristicWrite, OnCharacteristicRead {
    /**
     * Sent raw as the second command byte; stays 0 until setSignalLevel is called.
     */
    private byte signalLevel;

    public AlertLl(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    /**
     * Writes alert_allert_ll command to IO characteristic.
     *
     * @param gatt
     */
    @Override
    public void execute(BluetoothGatt gatt) {
        // Raised before the write and lowered only after the reply is read, so it covers both
        // steps.
        beaconConfigurationThread.setWaitingForBleCallback(true);

        // alert_ll opcode followed by the signal level
        final byte[] alertLevelLlCommand = new byte[2];
        alertLevelLlCommand[0] = 0x02;
        alertLevelLlCommand[1] = signalLevel;

        // Subscribing before the write means the write callback cannot arrive before this command
        // is registered for it.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);

        super.writeToIOCharacteristic(alertLevelLlCommand, gatt);
    }

    /**
     * @param signalLevel the signal level byte sent with the command.
     */
    public void setSignalLevel(byte signalLevel) {
        this.signalLevel = signalLevel;
    }

    /**
     * callback onCharacteristicWrite implemented from {@link OnCharacteristicWrite} interface.
     *
     * This method is called when write completes.
     *
     * @param gatt
     * @param characteristic
     * @param status         {@link BluetoothGatt#GATT_SUCCESS} if the write succeeds.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The reply is read back after every write, whatever the write status.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);

        super.readIOCharacteristic(gatt);
    }

    /**
     * callback onCharacteristicRead implemented from {@link OnCharacteristicRead} interface.
     *
     * This method is called when read completes.
     *
     * @param gatt
     * @param characteristic
     * @param status         {@link BluetoothGatt#GATT_SUCCESS} if the read succeeds.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // call common method defined in command
        byte[] valueFromTag = super.readCharacteristicValue(characteristic);

        // 0x82 is opcode 0x02 with the high bit set. A null value takes the else branch. The two
        // branches differ only in the correctness flag.
        if (valueFromTag != null && valueFromTag[0] == (byte) 0x82) {
            // broadcast intent
            Intent intentForMainActivity = new Intent(broadcastActionString);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.ALERT_LL);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT",
                    true);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", valueFromTag);

            // After broadcasting, the waiting flag is cleared in both branches so the
            // configuration thread can move on.
            context.sendBroadcast(intentForMainActivity);

            // notify beaconConfigurationThread that read from callback is done
            beaconConfigurationThread.setWaitingForBleCallback(false);
        } else {
            Intent intentForMainActivity = new Intent(broadcastActionString);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.ALERT_LL);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT",
                    false);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", valueFromTag);

            context.sendBroadcast(intentForMainActivity);

            // notify beaconConfigurationThread that read from callback is done
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
    }
}
