/*
 * Sends the latency-off command over the beacon's IO characteristic and reports the beacon's
 * answer as a broadcast. execute builds a GET or SET frame, subscribes this object to the write
 * callback and writes. onCharacteristicWrite then subscribes to the read callback and reads the
 * characteristic back. onCharacteristicRead checks that reply and broadcasts the outcome.
 * setAmount and setGetRequestMode must be called before execute, because the frame is built from
 * the fields at that moment.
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
public class LatencyOff extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

    /**
     * Sent as the second byte of a SET frame and expected back as the second reply byte; a
     * successful broadcast also carries it as AMOUNT, even for a GET.
     */
    private byte amount;
    /**
     * False by default, so the command is a SET unless setGetRequestMode(true) is called first.
     */
    private boolean getRequest;

    /**
     * Constructor for LatencyOff command
     *
     * @param beaconConfigurationThread beacon Configuration Thread
     * @param context                   context
     * @param broadcastActionString     String used for intent filter in BroadCast Receiver
     */
    public LatencyOff(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);

        this.getRequest = false;
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        // Raised before writing so the thread treats a BLE exchange as pending;
        // onCharacteristicRead clears it on both outcomes.
        beaconConfigurationThread.setWaitingForBleCallback(true);

        byte[] commands;

        // Example: a GET sends {7}; a SET with amount 3 sends {7, 3}.
        if (getRequest) {

            commands = new byte[1];
            commands[0] = 7;

        } else {

            commands = new byte[2];
            commands[0] = 7;
            commands[1] = amount;

        }

        // Subscribing before the write makes the write completion reach onCharacteristicWrite,
        // which starts the read-back.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(commands, bluetoothGatt);
    }

    /**
     * Set amount sent with the latency off command
     *
     * @param amount amount value
     */
    public void setAmount(byte amount) {
        this.amount = amount;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The write status is not consulted; the reply is always fetched by reading the same
        // characteristic.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] returningValue = readCharacteristicValue(characteristic);

        // The result depends only on the reply bytes, not on the read status.
        if (checkReturningValue(returningValue, getRequest)) {

            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.LATENCY_OFF);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.AMOUNT", amount);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        } else {

            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.LATENCY_OFF);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        }
    }

    /**
     * Set the command to GET request mode
     *
     * @param getRequest true: GET request, false: SET request
     */
    public void setGetRequestMode(boolean getRequest) {
        this.getRequest = getRequest;
    }

    /**
     * The length test runs first, so a null or too-short reply gives false instead of an index
     * error. Example: a SET with amount 3 passes only for a reply beginning {-121, 3}, while a GET
     * passes on any reply whose first byte is -121.
     */
    public boolean checkReturningValue(byte[] returningValue, boolean getRequest) {
        if (returningValue == null || returningValue.length < (getRequest ? 1 : 2)) {
            return false;
        }
        if(getRequest){
            return returningValue[0] == -121;
        } else {
            return returningValue[0] == -121 &&
                    returningValue[1] == amount;
        }
    }
}
