/*
 * Reads the beacon temperature. execute writes the single command byte 0x11 to the IO
 * characteristic. The write callback subscribes for a read of the same characteristic and starts
 * it. The read callback broadcasts the raw reply as a TEMPERATURE intent, and the waiting flag set
 * in execute is cleared only after that broadcast is sent.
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

public class Temperature extends Command implements OnCharacteristicWrite, OnCharacteristicRead
{
    public Temperature(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString)
    {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    @Override
    public void execute(BluetoothGatt gatt)
    {

        beaconConfigurationThread.setWaitingForBleCallback(true);

        byte[] command = new byte[]{0x11};

        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(command, gatt);

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {        

        byte[] value = readCharacteristicValue(characteristic);

        boolean valid = false;
        // A null reply still produces a broadcast, with the correctness extra false and a null
        // value. A reply counts as correct only when its first byte equals 0x91, which needs the
        // byte cast because the literal exceeds the signed byte range.
        if (value != null) {
            byte command = value[0];
            if (command == (byte) 0x91) {
                valid = true;
            }
        }

        Intent i = new Intent(broadcastActionString);
        i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.TEMPERATURE);
        i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", valid);
        i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", value);
        // Marked as a read rather than a set, since this command only queries the beacon.
        i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", false);
        context.sendBroadcast(i);

        beaconConfigurationThread.setWaitingForBleCallback(false);

    }
}
