/*
 * Reads or sets one RSSI setting byte with opcode 0x1D. A get sends only the opcode; a set sends
 * the opcode followed by rssiSetting. After the write completes, the IO characteristic is read
 * back. The reply is broadcast as ADV_RSSI_SETTINGS with a correctness flag (first byte 0x9D), the
 * raw bytes and whether it was a set. The thread's waiting flag stays raised from execute until
 * that broadcast has been sent.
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

public class AdvRssiSettings extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

    /**
     * Sent as payload byte 1 only in set mode; it must be set before execute.
     */
    private byte rssiSetting;
    private boolean getRequest = false;

    public AdvRssiSettings(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastAction) {
        super(beaconConfigurationThread, context, broadcastAction);
    }

    @Override
    public void execute(BluetoothGatt mBluetoothGatt) {
        // Keeps the configuration thread waiting until onCharacteristicRead lowers the flag.
        beaconConfigurationThread.setWaitingForBleCallback(true);
        byte finalBytes[];

        if (getRequest) {
            finalBytes = new byte[1];
            finalBytes[0] = (byte) 0x1D;
        } else {
            finalBytes = new byte[2];
            finalBytes[0] = (byte) 0x1D;
            finalBytes[1] = rssiSetting;
        }

        // Registered before writing so the write completion reaches onCharacteristicWrite.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(finalBytes, mBluetoothGatt);

    }

    public void setRssiSetting(byte rssiSetting) {
        this.rssiSetting = rssiSetting;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Switches to the read subscription and reads the reply that the write produced.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte returningValue[] = readCharacteristicValue(characteristic);
        // A null reply counts as incorrect; otherwise the first byte must be 0x9D.
        boolean correctCommand = returningValue != null && returningValue[0] == (byte) 0x9D;

        Intent broadcastIntent = new Intent(broadcastActionString);
        broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.ADV_RSSI_SETTINGS);
        broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", correctCommand);
        broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
        // True for a set and false for a get, taken from the mode at reply time.
        broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", !getRequest);
        context.sendBroadcast(broadcastIntent);
        // Lowered only after the broadcast, so the next command cannot overwrite the reply first.
        beaconConfigurationThread.setWaitingForBleCallback(false);

    }

    public void setGetRequestMode(boolean get) {
        getRequest = get;
    }

}
