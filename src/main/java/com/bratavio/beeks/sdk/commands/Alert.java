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
 * This command tells the beacon which alert level should be used for trigger-able alarms.
 */

public class Alert extends Command implements OnCharacteristicWrite, OnCharacteristicRead {
    /**
     * Sent as the second command byte; stays 0 until setAlertLevel is called.
     */
    private byte alertLevel;

    public Alert(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    /**
     * Writes the alert signal level to IO characteristic.
     *
     * @param gatt
     */
    @Override
    public void execute(BluetoothGatt gatt) {
        // Raised before the write and lowered only in onCharacteristicRead, so it spans the whole
        // write-then-read round trip.
        beaconConfigurationThread.setWaitingForBleCallback(true);

        // alert level opcode followed by the level
        final byte[] alertLevelCommand = new byte[2];
        alertLevelCommand[0] = 0x01;
        alertLevelCommand[1] = alertLevel;

        // Subscribing before the write means the write callback cannot arrive before this command
        // is registered for it.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);

        super.writeToIOCharacteristic(alertLevelCommand, gatt);
    }


    /**
     * Sets the BLE alert signal level to be used.
     *
     * @param alertLevel the alert level byte sent with the command.
     */
    public void setAlertLevel(byte alertLevel) {
        this.alertLevel = alertLevel;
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
        // Every write is followed by a read of the reply, whatever the write status.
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

        boolean returnCommandCorrect = false;
        // A null value, which readCharacteristicValue returns when encryption is on without a
        // crypto object, counts as incorrect. 0x81 is opcode 0x01 with the high bit set.
        if (valueFromTag != null && valueFromTag[0] == (byte) 0x81) {
            returnCommandCorrect = true;
        }

        // broadcast intent
        Intent intentForMainActivity = new Intent(broadcastActionString);
        intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.ALERT);
        intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT",
                returnCommandCorrect);
        intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", valueFromTag);

        // Without a context nothing is broadcast, but the waiting flag below is still cleared.
        if (context != null)
            context.sendBroadcast(intentForMainActivity);

        // notify beaconConfigurationThread that read from callback is done
        beaconConfigurationThread.setWaitingForBleCallback(false);
    }
}
