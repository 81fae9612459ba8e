/*
 * Reads or sets advertisement/scan-response types with opcode 0x29, followed by a fixed 0x02 byte
 * and the selected advertisement type. A get sends those three bytes; a set appends the
 * non-connectable, scan-response and connectable bytes for six in total. Write completion triggers
 * a read of the IO characteristic. The reply counts as correct when its first byte is 0xA9. In the
 * normal path the reply is broadcast as BEACON_ADV_RSP; in the default path it is walked through a
 * ByteBuffer instead. Both paths end by lowering the thread's waiting flag.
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

public class AdvRspTypes extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

    /**
     * Sent in both modes; it selects which advertisement type the get or set applies to.
     */
    private byte advertisementType;

    private byte nonConnectable;
    private byte scanResponse;
    private byte connectable;

    /**
     * True sends only the three header bytes; the broadcast reports the inverse as SET_OPERATION.
     */
    private boolean getRequest = false;
    /**
     * Selects the parsing branch in onCharacteristicRead instead of broadcasting.
     */
    private boolean defaultRequest = false;

    public AdvRspTypes(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastAction) {
        super(beaconConfigurationThread, context, broadcastAction);
    }

    @Override
    public void execute(BluetoothGatt mBluetoothGatt) {
        beaconConfigurationThread.setWaitingForBleCallback(true);
        byte[] finalBytes;

        if (getRequest) {
            finalBytes = new byte[3];
            finalBytes[0] = (byte) 0x29;
            // This fixed second byte is sent in both get and set mode.
            finalBytes[1] = 0x02;
            finalBytes[2] = advertisementType;
        } else {
            finalBytes = new byte[6];
            finalBytes[0] = (byte) 0x29;
            finalBytes[1] = 0x02;
            finalBytes[2] = advertisementType;
            finalBytes[3] = nonConnectable;
            finalBytes[4] = scanResponse;
            finalBytes[5] = connectable;
        }
        // Subscribing before the write lets onCharacteristicWrite catch the completion and start
        // the read-back.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(finalBytes, mBluetoothGatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] returningValue = readCharacteristicValue(characteristic);
        // Correct only if a reply exists and its first byte is 0xA9; a null reply is reported as
        // incorrect rather than dereferenced.
        boolean correctCommand = returningValue != null && returningValue[0] == (byte) 0xA9;

        // Normal path: every field of the broadcast comes straight from the raw reply and the
        // request mode.
        if (!isDefaultRequest()){
            Intent broadcastIntent = new Intent(broadcastActionString);
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.BEACON_ADV_RSP);
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", correctCommand);
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", !getRequest);
            context.sendBroadcast(broadcastIntent);
        }else {
            /**
             * the command is a default use case
             */
            ByteBuffer returningValueByteBuffer = ByteBuffer.wrap(returningValue);

            /**
             * skip the first 2 bytes -- 1st byte for 0xA9 and the second byte for data length
             */
            returningValueByteBuffer.getShort();

            /**
             * read the values for the advertisement type
             */
            returningValueByteBuffer.get();
            returningValueByteBuffer.get();
            returningValueByteBuffer.get();
            returningValueByteBuffer.get();

        }

        // Lowered after either branch so the configuration thread can run the next queued command.
        beaconConfigurationThread.setWaitingForBleCallback(false);

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        // Chains the write completion into a read, whose result arrives in onCharacteristicRead.
        super.readIOCharacteristic(gatt);
    }

    public void setAdvertisementType(byte advertisementType) {
        this.advertisementType = advertisementType;
    }

    public void setNonConnectable(byte nonConnectable) {
        this.nonConnectable = nonConnectable;
    }

    public void setConnectable(byte connectable) {
        this.connectable = connectable;
    }

    public void setScanResponse(byte scanResponse) {
        this.scanResponse = scanResponse;
    }

    public void setGetRequestMode(boolean get) {
        getRequest = get;
    }

    public boolean isDefaultRequest() {
        return defaultRequest;
    }
}
