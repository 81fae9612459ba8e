/*
 * Sets or queries the beacon's three-byte name and broadcasts the outcome, including the name
 * bytes echoed in the reply. execute writes a one-byte GET frame or a four-byte SET frame.
 * onCharacteristicWrite then reads the IO characteristic back, and onCharacteristicRead validates
 * the reply before broadcasting. The waiting flag on the shared thread is raised in execute and
 * cleared only in onCharacteristicRead. setName and setGetRequestMode must be called before
 * execute.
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

import java.util.Arrays;

@SuppressWarnings("unused")
public class Name extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

    /**
     * Only the first three bytes are ever sent or compared, so a SET needs at least three bytes
     * here; any further bytes are ignored.
     */
    private byte[] name;
    /**
     * False by default, giving a SET frame unless setGetRequestMode(true) is called.
     */
    private boolean getRequest;

    /**
     * Constructor for Name command
     *
     * @param beaconConfigurationThread beacon Configuration Thread
     * @param context                   context
     * @param broadcastActionString     String used for intent filter in BroadCast Receiver
     */
    public Name(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);

        this.getRequest = false;
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        // Signals a pending BLE exchange until the read reply has been broadcast.
        beaconConfigurationThread.setWaitingForBleCallback(true);

        byte[] commands;

        // Example: GET writes {19}; SET with name {65, 66, 67} writes {19, 65, 66, 67}.
        if (getRequest) {

            commands = new byte[1];
            commands[0] = 19;

        } else {

            commands = new byte[4];
            commands[0] = 19;
            commands[1] = name[0];
            commands[2] = name[1];
            commands[3] = name[2];

        }

        // Subscribing before the write routes its completion to onCharacteristicWrite, which
        // starts the read.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(commands, bluetoothGatt);
    }

    /**
     * Set name of the beacon
     *
     * @param name beacon name
     */
    public void setName(byte[] name) {
        this.name = name;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The write status is not checked; the reply always comes from reading the characteristic
        // back.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] returningValue = readCharacteristicValue(characteristic);

        // For a GET the name extra is taken from the reply, so it reports the beacon's current
        // name rather than the local field.
        if (checkReturningValue(returningValue, getRequest)) {

            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.NAME);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            // This copies the three name bytes, reply bytes 1 to 3. If the reply is shorter than 4
            // bytes, the missing positions are zero-filled.
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.NAME", Arrays.copyOfRange(returningValue, 1, 4));
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        } else {

            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.NAME);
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
     * Indexes directly, so a GET reply needs at least one byte and a SET reply at least four.
     * Example: after a SET of {65, 66, 67}, only a reply starting {-109, 65, 66, 67} passes; a GET
     * passes on any reply whose first byte is -109.
     */
    public boolean checkReturningValue(byte[] returningValue, boolean getRequest) {
        if(getRequest){
            return returningValue[0] == -109;
        } else {
            if (returningValue[0] == -109 &&
                    returningValue[1] == name[0] &&
                    returningValue[2] == name[1] &&
                    returningValue[3] == name[2]) {
                return true;
            } else {
                return false;
            }
        }
    }
}
