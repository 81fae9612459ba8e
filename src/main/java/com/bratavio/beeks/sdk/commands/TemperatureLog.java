/*
 * Runs one temperature-log operation chosen by setOperation and broadcasts the beacon's reply.
 * execute picks a packet from the operation byte and writes it to the IO characteristic. The write
 * callback subscribes for a read and starts it. The read callback checks the reply with
 * EncryptUtilis.verifyCommand against 0x1f and broadcasts it together with the operation. If
 * setOperation is never called, the field stays 0 and the empty write is chosen.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

public class TemperatureLog extends Command implements OnCharacteristicWrite, OnCharacteristicRead
{
    private boolean getRequest;
    /**
     * Java bytes are signed, so 0xff is held as -1 here.
     */
    private byte operation;

    public TemperatureLog(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString)
    {
        super(beaconConfigurationThread, context, broadcastActionString);
        this.getRequest = false;
        Log.e("TempLog", "Into temp log");
    }

    @Override
    public void execute(BluetoothGatt gatt)
    {

        Log.e("TempLog", "Executing: " + operation);

        // There are three cases: 0xff sends {0x1f, 0xff}, 0 sends an empty packet, and 1 to 127
        // send the value twice, so 5 gives {0x1f, 0x05, 0x05}. Values 0x80 to 0xfe are negative
        // and match no branch, so nothing is written and the waiting flag is not set.
        if(operation == (byte) 0xff)
        {
            beaconConfigurationThread.setWaitingForBleCallback(true);
            byte[] command = {0x1f, operation};
            beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
            super.writeToIOCharacteristic(command, gatt);
        }
        if(operation == 0)
        {
            beaconConfigurationThread.setWaitingForBleCallback(true);
            beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
            super.writeToIOCharacteristic(new byte[]{}, gatt);
        }
        if(operation > 0 && operation != (byte) 0xff)
        {
            beaconConfigurationThread.setWaitingForBleCallback(true);
            byte[] command = new byte[3];
            command[0] =  0x1f;
            command[1] = operation;
            command[2] = operation;
            beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
            super.writeToIOCharacteristic(command, gatt);
        }

    }

    public void setOperation(byte operation)
    {
        this.operation = operation;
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
        byte[] value = super.readCharacteristicValue(characteristic);
        Intent i1 = new Intent(broadcastActionString);
        i1.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.TEMPERATURE_LOG);
        boolean valid = EncryptUtilis.verifyCommand((byte) 0x1f, value);
        i1.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", valid);
        i1.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", value);
        // getRequest starts false and this class never changes it, so this extra is true here.
        i1.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", !getRequest);
        // The operation byte is echoed so a receiver can tell which case this reply answers.
        i1.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.OPERATION", operation);
        context.sendBroadcast(i1);

        beaconConfigurationThread.setWaitingForBleCallback(false);
    }


}
