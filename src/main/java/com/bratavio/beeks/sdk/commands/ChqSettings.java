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
 * This command sets the chq settings.
 */

public class ChqSettings extends Command implements OnCharacteristicWrite, OnCharacteristicRead {
    /**
     * Sent as byte 1 of the set frame only. A get request ignores it.
     */
    private byte rssiFormat;

    /**
     * False by default, so execute sends the 5-byte set frame unless setGetRequestMode(true) was
     * called.
     */
    private boolean getRequest = false;

    public ChqSettings(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    /**
     * Write the RSSI Mode to IO Characteristic, this method should only be called after the characteristics have been discovered
     *
     * @param gatt
     */

    @Override
    public void execute(BluetoothGatt gatt) {
        beaconConfigurationThread.setWaitingForBleCallback(true);

        final byte[] chqSettingsCommand;
        // A get frame is just the opcode. A set frame is the opcode, the RSSI format and three
        // zero bytes, e.g. format 0x02 gives 0A 02 00 00 00.
        if (getRequest) {
            chqSettingsCommand = new byte[1];
        } else {
            chqSettingsCommand = new byte[5];
            chqSettingsCommand[1] = rssiFormat;
            chqSettingsCommand[2] = (byte) 0x00;
            chqSettingsCommand[3] = (byte) 0x00;
            chqSettingsCommand[4] = (byte) 0x00;
        }

        // chq settings opcode
        chqSettingsCommand[0] = 0x0A;

        // Subscribing before the write means the write callback cannot arrive before this command
        // is registered for it.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);

        super.writeToIOCharacteristic(chqSettingsCommand, gatt);
    }

    /**
     * Sets the RSSI Mode
     *
     * @param rssiFormat The RSSI Mode
     */

    public void setRssiFormat(byte rssiFormat) {
        this.rssiFormat = rssiFormat;
    }

    /**
     * callback onCharacteristicWrite implemented from {@link OnCharacteristicWrite} interface.
     *
     * This method is called when write completes.
     *
     * @param gatt
     * @param characteristic
     * @param status         {@link BluetoothGatt#GATT_SUCCESS} if the write succeeds.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);

        // The reply is read after every write, whatever the write status.
        super.readIOCharacteristic(gatt);
    }

    /**
     * callback onCharacteristicRead implemented from {@link OnCharacteristicRead} interface.
     *
     * This method is called when read completes.
     *
     * @param gatt
     * @param characteristic
     * @param status         {@link BluetoothGatt#GATT_SUCCESS} if the read succeeds.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        final byte[] valueFromTag = readCharacteristicValue(characteristic);

        // 0x8A is opcode 0x0A with the high bit set. The reply is handled the same way for get and
        // set requests.
        if (valueFromTag[0] == (byte) 0x8A) {
            // broadcast intent
            Intent intentForMainActivity = new Intent(broadcastActionString);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CHQ_SETTINGS);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            // Byte 1 is broadcast as the RSSI mode, so a successful reply needs at least two
            // bytes.
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RSSI_MODE", valueFromTag[1]);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", valueFromTag);

            context.sendBroadcast(intentForMainActivity);

            // notify beaconConfigurationThread that read from callback is done
            beaconConfigurationThread.setWaitingForBleCallback(false);
        } else {
            // broadcast intent
            Intent intentForMainActivity = new Intent(broadcastActionString);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CHQ_SETTINGS);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", valueFromTag);

            context.sendBroadcast(intentForMainActivity);

            // notify beaconConfigurationThread that read from callback is done
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
    }

    /**
     * Call this before execute. It only changes the frame built there, not how the reply is
     * handled.
     */
    public void setGetRequestMode(boolean getRequest) {
        this.getRequest = getRequest;
    }
}
