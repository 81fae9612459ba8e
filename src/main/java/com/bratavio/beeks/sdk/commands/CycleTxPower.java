package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

/**
 * 1.Send the command, in the end it will trigger the onCharacteristicWrite.
 * 2.In the onCharacteristicWrite it subscribes to the onCharacteristicReadEvent of the
 * beaconConfigurationThread and attempts to read the characteristic value.
 * 3.Evaluate the first byte of the response, if successful broadcast a success intent else
 * broadcast a failure
 */
public class CycleTxPower extends Command implements
        OnCharacteristicWrite, OnCharacteristicRead {

    private byte type;
    private byte normalInterleave;
    private byte energySavingInterleave;
    private byte normalTransmitPowerLevel;
    private byte energySavingTransmitPowerLevel;

    public CycleTxPower(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {

        // Set before the write so the configuration thread holds back the next command until a
        // reply arrives.
        beaconConfigurationThread.setWaitingForBleCallback(true);

        // Frame layout: opcode, sub-command, type, then normal interleave and power, then
        // energy-saving interleave and power. Fields never set are sent as 0.
        byte[] command = new byte[7];
        command[0] = (byte) 0x29;
        command[1] = (byte) 0x01;
        command[2] = type;
        command[3] = normalInterleave;
        command[4] = normalTransmitPowerLevel;
        command[5] = energySavingInterleave;
        command[6] = energySavingTransmitPowerLevel;

        // Subscribe before writing, so the write callback cannot come back before this command is
        // listening.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);

        super.writeToIOCharacteristic(command, bluetoothGatt);
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setNormalInterleave(byte interleave) {
        this.normalInterleave = interleave;
    }

    public void setEnergySavingInterleave(byte interleave) {
        this.energySavingInterleave = interleave;
    }

    public void setNormalTransmitPowerLevel(byte level) {
        this.normalTransmitPowerLevel = level;
    }

    public void setEnergySavingTransmitPowerLevel(byte level) {
        this.energySavingTransmitPowerLevel = level;
    }

    /**
     * The reply counts as success only when its first byte is 0xA9. An empty reply array throws
     * here, so no broadcast is sent and the waiting flag stays set.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        byte[] returnedValue = readCharacteristicValue(characteristic);

        if (returnedValue[0] == (byte) 0xA9) {

            Intent intent = new Intent(broadcastActionString);

            // The intent type is BEACON_ADV for both success and failure; receivers tell them
            // apart only by RETURNING_COMMAND_CORRECT.
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.BEACON_ADV);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returnedValue);

            context.sendBroadcast(intent);

            // Clearing the flag lets the configuration thread go on to the next queued command.
            beaconConfigurationThread.setWaitingForBleCallback(false);
        } else {

            Intent intent = new Intent(broadcastActionString);

            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.BEACON_ADV);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returnedValue);

            context.sendBroadcast(intent);

            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Subscribe to reads before requesting the read, so the read callback is always routed
        // back here.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        //will trigger onCharacteristicRead when it is received
        super.readIOCharacteristic(gatt);
    }

}
