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
 * This command gets the battery level from the beacon.
 */
public class Battery extends Command implements OnCharacteristicWrite, OnCharacteristicRead {
    public Battery(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    /**
     * Writes the battery level command to IO characteristic.
     *
     * @param gatt
     */
    @Override
    public void execute(BluetoothGatt gatt) {
        // Raised before the write and lowered in both branches of onCharacteristicRead.
        beaconConfigurationThread.setWaitingForBleCallback(true);

        // battery level opcode
        final byte[] testCommand = new byte[1];
        // A one-byte frame with no parameters. The reply is expected to start with 0x92, which is
        // 0x12 with the high bit set.
        testCommand[0] = 0x12;

        // Subscribing before the write means the write callback cannot arrive before this command
        // is registered for it.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);

        super.writeToIOCharacteristic(testCommand, gatt);
    }

    /**
     * callback onCharacteristicWrite implemented from {@link OnCharacteristicWrite} interface.
     *
     * This method is called when write completes.
     *
     * @param gatt
     * @param characteristic
     * @param status         {@link BluetoothGatt#GATT_SUCCESS} if the write is succeeded.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);

        // The reply is read after every write, whatever the write status.
        super.readIOCharacteristic(gatt);
    }

    /**
     * onCharacteristicRead() callback implemented from {@link OnCharacteristicRead} interface.
     * <p>
     * first byte(index 0) is the completion code (0x92 if successful)<p>
     * second byte(index 1) is broadcast as the battery value<p>
     *
     * @param gatt
     * @param characteristic
     * @param status         {@link BluetoothGatt#GATT_SUCCESS} if the read completes successfully.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // call common method defined in command
        byte[] valueFromTag = super.readCharacteristicValue(characteristic);

        // If first byte matches the success code,
        // Then sent broadcast to MainActivity and also notify the beaconConfigurationThread
        // that reading on callback has finished.
        //
        // If first byte does not match the success code,
        // Then sent broadcast to MainActivity with command incorrect(thru intent)
        if (valueFromTag[0] == (byte) 0x92) {
            // broadcast intent
            Intent intentForMainActivity = new Intent(broadcastActionString);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.BATTERY);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            // Byte 1 is sent as the battery value, so a successful reply needs at least two bytes.
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.BATTERY", valueFromTag[1]);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", valueFromTag);

            context.sendBroadcast(intentForMainActivity);

            // notify beaconConfigurationThread that read from callback is done
            beaconConfigurationThread.setWaitingForBleCallback(false);
        } else {
            // broadcast intent
            Intent intentForMainActivity = new Intent(broadcastActionString);
            // An incorrect reply carries no battery extra, only the raw value, so receivers check
            // the correctness flag first.
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.BATTERY);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", valueFromTag);

            context.sendBroadcast(intentForMainActivity);

            // notify beaconConfigurationThread that read from callback is done
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
    }
}
