/*
 * Reads or sets a beacon's pairing RSSI through the shared IO characteristic. execute writes a
 * command with code 32, with the new value appended in set mode. onCharacteristicWrite then reads
 * the characteristic, and onCharacteristicRead checks the reply, broadcasts the outcome and clears
 * the waiting flag.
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

public class PairingRssi extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

    /**
     * Signed byte sent as the second command byte and compared with the echo in set mode; it is 0
     * if setPairingRssi is never called.
     */
    private byte pairingRssi;
    /**
     * Chosen by setGetRequestMode; true sends a one-byte query and accepts any reply whose first
     * byte matches.
     */
    private boolean getRequest = false;
    public PairingRssi(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        beaconConfigurationThread.setWaitingForBleCallback(true);
        byte[] value;
        if(getRequest){
            value = new byte[1];
            value[0] = 32;
        }
        else{
            value = new byte[2];
            value[0] = 32;
            value[1] = pairingRssi;

        }
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(value, gatt);
    }


    public void setPairingRssi(byte pairingRssi){
        this.pairingRssi = pairingRssi;
    }


    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = readCharacteristicValue(characteristic);
        // The reply must start with -96 (0xA0). In set mode byte 1 must also equal the requested
        // value, while in get mode the short-circuit skips that check. Index 1 is read on success
        // in both modes, so a matching reply must have at least two bytes.
        if(value[0] == -96 && (getRequest || value[1] == pairingRssi)){
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.PAIRING_RSSI);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.PAIRING_RSSI", value[1]);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", value);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        }
        else{
            // A failure carries only the raw reply, without a PAIRING_RSSI extra.
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.PAIRING_RSSI);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", value);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        }
    }

    public void setGetRequestMode(boolean getRequest){
        this.getRequest = getRequest;
    }
}
