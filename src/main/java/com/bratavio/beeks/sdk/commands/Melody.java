/*
 * Sets or queries the beacon's melody and broadcasts whether the beacon acknowledged it. execute
 * writes either the command byte alone or the command byte followed by every note. The write
 * callback triggers a read of the IO characteristic, and the read callback validates the reply and
 * broadcasts the outcome. The shared thread's waiting flag stays raised from execute until that
 * broadcast.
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
public class Melody extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

    /**
     * Notes sent after the command byte; required before a SET execute, and compared by length
     * only when the reply is checked.
     */
    private byte[] melody;
    /**
     * Defaults to false, so execute builds a SET frame unless GET mode is selected.
     */
    private boolean getRequest;

    /**
     * Constructor for Melody command
     *
     * @param beaconConfigurationThread beacon Configuration Thread
     * @param context                   context
     * @param broadcastActionString     String used for intent filter in BroadCast Receiver
     */
    public Melody(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);

        this.getRequest = false;
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        beaconConfigurationThread.setWaitingForBleCallback(true);

        byte[] commands;

        // Example: GET writes {20}; SET with notes {1, 2, 3} writes {20, 1, 2, 3}.
        if (getRequest) {

            commands = new byte[1];
            commands[0] = 20;

        } else {

            commands = new byte[melody.length + 1];
            commands[0] = 20;

            // Shifts each note one place right, past the command byte, so the frame is exactly
            // melody.length + 1 bytes.
            for (int i = 1; i <= melody.length; i++) {
                commands[i] = melody[i - 1];
            }

        }

        // Registered before writing so the completion is delivered to onCharacteristicWrite, which
        // then reads the reply.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(commands, bluetoothGatt);
    }

    /**
     * Set notes for beacon melody
     *
     * @param melody array of notes
     */
    public void setMelody(byte[] melody) {
        this.melody = melody;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The write status is not examined; the reply always comes from a read-back.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] returningValue = readCharacteristicValue(characteristic);

        if (checkReturningValue(returningValue, getRequest)) {

            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.MELODY);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            // Sends the locally configured notes, not the ones in the reply; this is null for a
            // GET if setMelody was never called.
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.MELODY", melody);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        } else {

            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.MELODY);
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
     * Indexes without a null or empty check, so a reply of at least one byte is expected. Only the
     * first byte and the length are compared, not the note values: with three notes, any four-byte
     * reply starting with -108 passes.
     */
    public boolean checkReturningValue(byte[] returningValue, boolean getRequest) {
        if(getRequest){
            return returningValue[0] == -108;
        } else {
            return returningValue[0] == -108 &&
                    returningValue.length -1 == melody.length;
        }
    }
}
