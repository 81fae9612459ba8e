/*
 * Sends the RSSI-based latency control command, carrying a level difference and a slot count, and
 * broadcasts whether the beacon confirmed it. execute writes either a one-byte GET frame or a
 * three-byte SET frame. The write callback triggers a read of the IO characteristic. The read
 * callback validates the reply and broadcasts the result. Both setters and the mode must be called
 * before execute, since execute reads the fields when it builds the frame.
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
public class LatencyRssiCtrl extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

    /**
     * Second byte of a SET frame; also expected as the second reply byte and included in a
     * successful broadcast.
     */
    private byte levelDifference;
    /**
     * Third byte of a SET frame; also expected as the third reply byte and included in a
     * successful broadcast.
     */
    private byte numberOfSlots;
    /**
     * False by default, so execute sends the three-byte SET frame unless GET mode was chosen.
     */
    private boolean getRequest;

    /**
     * Constructor for LatencyRssiCtrl command
     *
     * @param beaconConfigurationThread beacon Configuration Thread
     * @param context                   context
     * @param broadcastActionString     String used for intent filter in BroadCast Receiver
     */
    public LatencyRssiCtrl(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);

        this.getRequest = false;
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        // Marks a pending BLE exchange; it is reset only after the read reply is broadcast.
        beaconConfigurationThread.setWaitingForBleCallback(true);

        byte[] commands;

        // Example: GET writes {6}; SET with level difference 4 and 2 slots writes {6, 4, 2}.
        if (getRequest) {

            commands = new byte[1];
            commands[0] = 6;

        } else {

            commands = new byte[3];
            commands[0] = 6;
            commands[1] = levelDifference;
            commands[2] = numberOfSlots;

        }

        // Registered before the write so the completion lands in onCharacteristicWrite and the
        // read-back follows.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(commands, bluetoothGatt);
    }

    /**
     * Set level difference
     *
     * @param levelDifference level difference
     */
    public void setLevelDifference(byte levelDifference) {
        this.levelDifference = levelDifference;
    }

    public void setNumberOfSlots(byte numberOfSlots) {
        this.numberOfSlots = numberOfSlots;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The write status is ignored; the reply is fetched by reading the same characteristic.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] returningValue = readCharacteristicValue(characteristic);

        // A successful broadcast carries both configured values plus the raw reply; a failed one
        // carries only the raw reply.
        if (checkReturningValue(returningValue, getRequest)) {

            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.LATENCY_RSSI_CTRL);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.LEVEL_DIFFERENCE", levelDifference);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.NUMBER_OF_SLOTS", numberOfSlots);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        } else {

            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.LATENCY_RSSI_CTRL);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        }
    }

    /**
     * Set the command to GET request mode
     *
     * @param getRequest true: GET request
     *            false: SET request
     */
    public void setGetRequestMode(boolean getRequest) {
        this.getRequest = getRequest;
    }

    /**
     * Indexes the reply directly, so a non-null reply of at least one byte is expected for a GET
     * and at least three for a SET. Example: with level difference 4 and 2 slots, a SET passes
     * only for a reply starting {-122, 4, 2}.
     */
    public boolean checkReturningValue(byte[] returningValue, boolean getRequest) {
        if(getRequest){
            return returningValue[0] == -122;
        } else {
            return returningValue[0] == -122 &&
                    returningValue[1] == levelDifference &&
                    returningValue[2] == numberOfSlots;
        }
    }

}
