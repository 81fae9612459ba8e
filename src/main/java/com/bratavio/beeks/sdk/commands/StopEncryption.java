/*
 * Sends an empty write to the IO characteristic, reads the characteristic back once the write
 * completes, and then tells the thread's password settings that encryption was stopped. As in the
 * other commands, execute sets the waiting flag and the read callback clears it. Nothing is sent
 * when there are no password settings.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

public class StopEncryption extends Command implements OnCharacteristicRead, OnCharacteristicWrite
{
    public StopEncryption(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString)
    {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    @Override
    public void execute(BluetoothGatt gatt)
    {
        if(beaconConfigurationThread.getPasswordSettings() == null)
            return;

        beaconConfigurationThread.setWaitingForBleCallback(true);
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(new byte[]{}, gatt);

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        // The value read is discarded, and onStopEncryption receives true whatever the reply or
        // status.
        characteristic.getValue();
        // The waiting flag is cleared before the password settings callback runs, the reverse of
        // the order in StatusEncryption.
        beaconConfigurationThread.setWaitingForBleCallback(false);
        if(beaconConfigurationThread.getPasswordSettings() != null)
            beaconConfigurationThread.getPasswordSettings().onStopEncryption(true);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

}
