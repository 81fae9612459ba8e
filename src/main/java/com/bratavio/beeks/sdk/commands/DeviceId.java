/*
 * Asks the beacon for its device identifier in a write-then-read exchange and broadcasts the
 * reply. execute sets the configuration thread's waiting flag, listens for the write callback and
 * writes a one-byte command. onCharacteristicWrite then listens for the read callback and reads
 * the same IO characteristic. onCharacteristicRead checks the first reply byte, broadcasts a
 * DEVICE_ID intent with the raw reply and clears the waiting flag.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

public class DeviceId extends Command implements
        OnCharacteristicWrite, OnCharacteristicRead {

    public DeviceId(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {

        beaconConfigurationThread.setWaitingForBleCallback(true);

        byte[] command = new byte[1];
        command[0] = (byte) 0x1C;


        // Subscribing before the write means the listener is already in place when the write
        // callback arrives.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(command, bluetoothGatt);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        //will trigger onCharacteristicRead when it is received
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        // An empty reply makes the index below throw before any broadcast, so the waiting flag
        // stays set.
        byte[] returnedValue = readCharacteristicValue(characteristic);

        // Only a first byte of 0x9C counts as success; both branches send the same intent type and
        // raw reply and differ only in the correctness flag.
        if (returnedValue[0] == (byte) 0x9C) {

            Intent intent = new Intent(broadcastActionString);

            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.DEVICE_ID);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returnedValue);

            context.sendBroadcast(intent);

            beaconConfigurationThread.setWaitingForBleCallback(false);

        } else {

            Intent intent = new Intent(broadcastActionString);

            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.DEVICE_ID);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returnedValue);

            context.sendBroadcast(intent);

            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
    }
}
