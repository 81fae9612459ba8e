/*
 * Reads or sets the beacon's power-off timer through the IO characteristic. execute writes command
 * 9 alone in get mode, or 9 followed by four timer bytes in set mode. onCharacteristicWrite reads
 * the characteristic back, and onCharacteristicRead validates the reply with checkReturningValue,
 * broadcasts the result and clears the waiting flag.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.Converter;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.util.Arrays;

public class PowerOffTimer extends Command implements OnCharacteristicRead, OnCharacteristicWrite {

    /**
     * Bytes produced by Converter.getByteArray; only the first four are sent and compared, so set
     * mode needs setPowerOffTimer called before execute, yielding at least four bytes.
     */
    private byte[] powerOffTimer;
    private boolean getRequest = false;
    public PowerOffTimer(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        beaconConfigurationThread.setWaitingForBleCallback(true);
        byte[] value;
        if(getRequest){
            value = new byte[1];
            value[0] = 9;
        }
        else{
            value = new byte[5];
            value[0] = 9;
            // Timer bytes follow the command byte in array order.
            value[1] = powerOffTimer[0];
            value[2] = powerOffTimer[1];
            value[3] = powerOffTimer[2];
            value[4] = powerOffTimer[3];

        }
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(value, gatt);
    }


    public void setPowerOffTimer(Long powerOffTimer){
        // The reply is decoded later by Converter.toLong from bytes 1 to 4, starting at offset 0
        // of that copy.
        this.powerOffTimer = Converter.getByteArray(powerOffTimer);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = readCharacteristicValue(characteristic);
        if(checkReturningValue(value, getRequest)){
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.POWER_OFF_TIMER);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            // In get mode a one-byte reply passes the check, and copyOfRange pads the missing
            // bytes with zeros, so the timer is decoded from four zero bytes.
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.POWER_OFF_TIMER", Converter.toLong(Arrays.copyOfRange(value,1,5),0));
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", value);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        }
        else{
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.POWER_OFF_TIMER);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", value);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        }
    }

    public void setGetRequestMode(boolean getRequest){
        this.getRequest = getRequest;
    }

    /**
     * Rejects null and replies shorter than 1 byte (get) or 5 bytes (set). A get reply only needs
     * first byte 0x89; a set reply must be 0x89 followed by the four requested bytes, so timer
     * bytes 00 00 0E 10 expect 89 00 00 0E 10.
     */
    public boolean checkReturningValue(byte[] returningValue, boolean getRequest){
        if (returningValue == null || returningValue.length < (getRequest ? 1 : 5)) {
            return false;
        }
        if(getRequest){
            return returningValue[0] == (byte)0x89;
        }
        if((returningValue[0] == (byte) 0x89) && (returningValue[1] == powerOffTimer[0]) && (returningValue[2] == powerOffTimer[1]) && (returningValue[3] == powerOffTimer[2]) && (returningValue[4] == powerOffTimer[3])){
            return true;
        }
        else
            return false;
    }
}
