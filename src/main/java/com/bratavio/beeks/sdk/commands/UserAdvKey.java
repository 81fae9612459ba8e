/*
 * Writes a 16-byte key to the beacon and broadcasts the beacon's answer. setKey must run before
 * execute, which puts command byte 0x1b in front of the key to make a 17-byte packet. The write
 * callback subscribes for a read of the IO characteristic and starts it. The read callback
 * broadcasts a USER_ADV_KEY intent with the raw reply and whether its first byte was 0x9b, then
 * clears the waiting flag.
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

public class UserAdvKey extends Command implements OnCharacteristicWrite, OnCharacteristicRead
{
    /**
     * Held as given rather than copied, and only its first 16 bytes are sent.
     */
    private byte[] key;

    public UserAdvKey(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString)
    {
        super(beaconConfigurationThread, context, broadcastActionString);

    }

    @Override
    public void execute(BluetoothGatt gatt)
    {
        beaconConfigurationThread.setWaitingForBleCallback(true);

		byte[] command = new byte[17];
		command[0] = 0x1b;

        // The key must hold at least 16 bytes. A shorter array throws
        // ArrayIndexOutOfBoundsException and a null one throws NullPointerException, both after
        // the waiting flag has been set. Bytes past the sixteenth are ignored.
        for(int i=0;i<16;i++) {
            command[i+1]=key[i];
        }


        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(command, gatt);
    }

    public void setKey(byte[] key) {
        this.key = key;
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

        // Success and failure send the same intent type and raw value; only the correctness extra
        // changes.
        if(value[0] == (byte) 0x9b)
        {
            Intent i = new Intent(broadcastActionString);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.USER_ADV_KEY);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", value);
            context.sendBroadcast(i);
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
        else
        {
            Intent i = new Intent(broadcastActionString);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.USER_ADV_KEY);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", value);
            context.sendBroadcast(i);
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
    }
}
