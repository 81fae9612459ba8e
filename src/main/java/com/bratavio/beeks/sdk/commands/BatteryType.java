package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.nio.ByteBuffer;

/**
 * This command reads the battery type and device type from the beacon.
 */
public class BatteryType extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

    public BatteryType(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    /**
     * Writes command of battery type to IO characteristic.
     *
     * @param gatt
     */
    @Override
    public void execute(BluetoothGatt gatt) {
        beaconConfigurationThread.setWaitingForBleCallback(true);

        // battery type opcode
        final byte[] batteryTypeCommand = new byte[1];
        // A one-byte frame with no parameters. The reply is judged by EncryptUtilis.verifyCommand,
        // not by a fixed reply byte.
        batteryTypeCommand[0] = 0x26;

        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);

        super.writeToIOCharacteristic(batteryTypeCommand, gatt);
    }


    /**
     * callback onCharacteristicWrite implemented from {@link OnCharacteristicWrite} interface.
     *
     * This method is called when write completes.
     *
     * @param gatt
     * @param characteristic
     * @param status         {@link BluetoothGatt#GATT_SUCCESS} if the write is succeeded.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The reply is read after every write, whatever the write status.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);

        super.readIOCharacteristic(gatt);
    }

    /**
     * onCharacteristicRead() callback implemented from {@link OnCharacteristicRead} interface.
     *
     * @param gatt
     * @param characteristic
     * @param status         {@link BluetoothGatt#GATT_SUCCESS} if the read completes successfully.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // call common method defined in command
        final byte[] valueFromTag = super.readCharacteristicValue(characteristic);

        // Default requests store the reply in the thread's default settings and send no broadcast.
        // All other requests broadcast it.
        if (!isDefaultRequest()) {
            // broadcast intent
            Intent intentForMainActivity = new Intent(broadcastActionString);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.BATTERY_TYPE);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT",
                    EncryptUtilis.verifyCommand((byte) 0x26, valueFromTag));
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", valueFromTag);
            // SET_OPERATION is the inverse of getRequest, which starts true.
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", !getRequest);

            context.sendBroadcast(intentForMainActivity);
        } else {

            if (valueFromTag != null) {
                // Expected layout: byte 0 is the command echo, byte 1 the battery type, byte 2 the
                // device type. A reply shorter than three bytes throws BufferUnderflowException.
                ByteBuffer buffer = ByteBuffer.wrap(valueFromTag);
                buffer.get(); // get rid of command byte

                beaconConfigurationThread.getDefaultSettings().setBatteryType(buffer.get());
                beaconConfigurationThread.getDefaultSettings().setDeviceType(buffer.get());
            } else {
                // Without a readable reply only the device type is set, to 255, and the battery
                // type keeps its previous value.
                beaconConfigurationThread.getDefaultSettings().setDeviceType(255);
            }
        }

        // notify beaconConfigurationThread that read from callback is done
        beaconConfigurationThread.setWaitingForBleCallback(false);
    }

    /**
     * Indicates whether the response is stored in the default settings instead of being broadcast.
     */
    private boolean defaultRequest = false;

    public boolean isDefaultRequest() {
        return defaultRequest;
    }

    /**
     * Set this before execute, because it is read only when the reply arrives.
     */
    public void setDefaultRequest(boolean defaultRequest) {
        this.defaultRequest = defaultRequest;
    }

    private boolean getRequest = true;

}
