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
 * This command sets the timeout to control the interval of play sound by alert characteristic.
 */

public class AlertTimeout extends Command implements OnCharacteristicWrite, OnCharacteristicRead {
    /**
     * Sent raw as the second command byte; no range is checked and it stays 0 until setTimeout is
     * called.
     */
    private byte timeout;

    public AlertTimeout(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    /**
     * Writes command of alert timeout to IO characteristic.
     *
     * @param gatt
     */
    @Override
    public void execute(BluetoothGatt gatt) {
        // alert timeout opcode followed by the timeout
        final byte[] alarmTimeCommand = new byte[2];
        alarmTimeCommand[0] = 0x03;
        alarmTimeCommand[1] = timeout;

        // Unlike the other commands, the flag is raised after the bytes are built. It still comes
        // before the subscribe and the write.
        beaconConfigurationThread.setWaitingForBleCallback(true);

        // Subscribing before the write means the write callback cannot arrive before this command
        // is registered for it.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);

        super.writeToIOCharacteristic(alarmTimeCommand, gatt);
    }

    public void setTimeout(byte timeout) {
        this.timeout = timeout;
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
        // call common method defined in command
        byte[] valueFromTag = super.readCharacteristicValue(characteristic);

        boolean returnCommandCorrect;
        // 0x83 is opcode 0x03 with the high bit set. A null reply counts as incorrect.
        if (valueFromTag != null && valueFromTag[0] == (byte) 0x83) {
            returnCommandCorrect = true;
        } else {
            returnCommandCorrect = false;
        }

        // broadcast intent
        Intent intentForMainActivity = new Intent(broadcastActionString);
        intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.ALERT_TIMEOUT);
        intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT",
                returnCommandCorrect);
        intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", valueFromTag);

        // The waiting flag is cleared after the broadcast whether the reply was correct or not.
        context.sendBroadcast(intentForMainActivity);

        // notify beaconConfigurationThread that read from callback is done
        beaconConfigurationThread.setWaitingForBleCallback(false);
    }
}
