/*
 * Sends the latency-override command to the beacon and broadcasts whether the beacon echoed it as
 * expected. execute writes a one-byte GET frame or a two-byte SET frame carrying the override
 * byte. onCharacteristicWrite chains a read of the IO characteristic, and onCharacteristicRead
 * validates it. The shared thread's waiting flag spans the whole write-then-read exchange. The
 * override value and the mode are read from the fields when execute runs, so they must be set
 * before it.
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

@SuppressWarnings("unused")
public class LatencyOverride extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

    /**
     * Second byte of a SET frame and the value the second reply byte must equal; unlike some
     * sibling commands, it is not added to the broadcast.
     */
    private byte latencyOverride;
    /**
     * Defaults to false, giving a SET frame unless GET mode is selected.
     */
    private boolean getRequest;

    /**
     * Constructor for LatencyOverride command
     *
     * @param beaconConfigurationThread beacon Configuration Thread
     * @param context                   context
     * @param broadcastActionString     String used for intent filter in BroadCast Receiver
     */
    public LatencyOverride(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);

        this.getRequest = false;
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        // Set before the write and reset only in onCharacteristicRead, so it stays raised until a
        // reply has been broadcast.
        beaconConfigurationThread.setWaitingForBleCallback(true);

        byte[] commands;

        // Example: GET writes {5}; SET with override 10 writes {5, 10}.
        if (getRequest) {

            commands = new byte[1];
            commands[0] = 5;

        } else {

            commands = new byte[2];
            commands[0] = 5;
            commands[1] = latencyOverride;

        }

        // Must precede the write so its completion is delivered here and triggers the read.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(commands, bluetoothGatt);
    }

    /**
     * Set latency override value
     *
     * @param difference latency override value
     */
    public void setLatencyOverride(byte difference) {
        this.latencyOverride = difference;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Whatever the write status, the reply is obtained by reading back the characteristic.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] returningValue = readCharacteristicValue(characteristic);

        // Success and failure broadcasts share action and type and both carry the raw reply,
        // differing only in the correctness flag.
        if (checkReturningValue(returningValue, getRequest)) {

            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.LATENCY_OVERRIDE);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        } else {

            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.LATENCY_OVERRIDE);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        }
    }

    /**
     * Set the command to GET request mode
     *
     * @param get true: GET request
     *            false: SET request
     */
    public void setGetRequestMode(boolean get) {
        this.getRequest = get;
    }

    /**
     * A null reply or one shorter than the frame gives false before any indexing. A GET needs only
     * a first byte of -123. A SET also needs the second byte to equal latencyOverride, e.g. {-123,
     * 10} for an override of 10.
     */
    public boolean checkReturningValue(byte[] returningValue, boolean getRequest) {
        if (returningValue == null || returningValue.length < (getRequest ? 1 : 2)) {
            return false;
        }
        if(getRequest){
            return returningValue[0] == -123;
        } else {
            return returningValue[0] == -123 &&
                    returningValue[1] == latencyOverride;
        }
    }
}
