/*
 * Asks the beacon for a status word and passes one bit of it to the password settings held by the
 * configuration thread. execute writes a one-byte request to the IO characteristic. The write
 * callback then subscribes for a read and reads the same characteristic. The read callback decodes
 * the reply, calls onReadStatus and clears the waiting flag that execute set.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StatusEncryption extends Command implements OnCharacteristicRead, OnCharacteristicWrite
{
    public StatusEncryption(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString)
    {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    @Override
    public void execute(BluetoothGatt gatt)
    {
        // Returning here leaves the waiting flag untouched and writes nothing.
        if(beaconConfigurationThread.getPasswordSettings() == null)
            return;

        beaconConfigurationThread.setWaitingForBleCallback(true);

        byte[] command = new byte[]{0x7a};

        // The write-event subscription is made before the write, so the completion callback
        // reaches onCharacteristicWrite.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(command, gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        byte[] value = super.readCharacteristicValue(characteristic);

        boolean valid = false;
        // Replies shorter than five bytes report false. The four bytes after the command byte form
        // a little-endian int, so bytes 00 00 04 00 give 0x00040000; that value has bit 0x40000
        // set, which makes valid true.
        if (value.length >= 5) {
            ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
            // skip the command byte
            buffer.get();
            Integer statusField = buffer.getInt();
            if ((statusField & 0x40000) == 0x40000) {
                valid = true;
            }
        }

        if(beaconConfigurationThread.getPasswordSettings() != null)
            beaconConfigurationThread.getPasswordSettings().onReadStatus(valid);

        beaconConfigurationThread.setWaitingForBleCallback(false);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);

    }

}
