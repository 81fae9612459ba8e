/*
 * Sets the beacon clock from a Date and broadcasts the beacon's reply. execute packs the date's
 * seconds into a five-byte write. The write callback subscribes for a read of the IO
 * characteristic and starts it. The read callback broadcasts an intent carrying the raw reply and
 * whether its first byte was 0x90, then clears the waiting flag set in execute.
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

import java.nio.ByteBuffer;
import java.util.Date;

public class SystemTime extends Command implements OnCharacteristicWrite, OnCharacteristicRead
{
    /**
     * Defaults to the moment this command object was created, so a later execute sends that moment
     * unless setDate replaced it.
     */
    private Date date = new Date();
    private boolean getRequest = false;

    public SystemTime(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString)
    {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    @Override
    public void execute(BluetoothGatt gatt)
    {
        beaconConfigurationThread.setWaitingForBleCallback(true);

        // seconds since epoch; the low four bytes (big-endian) follow the command byte
        ByteBuffer b = ByteBuffer.allocate(8);
        // Only the low 32 bits survive. For example, 305,419,896 seconds (0x12345678) goes out as
        // 0x12 0x34 0x56 0x78 after the 0x10 command byte, and any seconds above 0xFFFFFFFF lose
        // their high bytes.
        b.putLong(Long.valueOf(date.getTime() / 1000));
        byte[] array = b.array();
        byte[] commandSet = new byte[]{0x10, array[4], array[5], array[6], array[7]};

        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(commandSet, gatt);
    }

    /**
     * Takes effect only if called before execute builds the packet.
     */
    public void setDate(Date date) {
        this.date = date;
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

        // Both branches broadcast the same intent type and the raw reply; only the correctness
        // extra differs.
        if(value[0] == (byte) 0x90)
        {
            Intent i = new Intent(broadcastActionString);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.SYSTEM_TIME);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", value);
            context.sendBroadcast(i);
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
        else
        {
            Intent i = new Intent(broadcastActionString);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.SYSTEM_TIME);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            i.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", value);
            context.sendBroadcast(i);
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
    }

    public void setGetRequestMode(boolean value)
    {
        getRequest = value;
    }
}
