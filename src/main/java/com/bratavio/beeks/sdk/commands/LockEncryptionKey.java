/*
 * Sends a six-byte encryption-lock command through the IO characteristic and notifies the thread's
 * password settings when the exchange finishes. execute builds the frame from the token chosen in
 * setOperationMode, and the write callback chains a read. The read callback then clears the
 * waiting flag and calls onLockEncryption. setOperationMode must be called before execute, because
 * execute copies operationMode.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.bratavio.beeks.sdk.constants.CombinedServiceValue;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

@SuppressWarnings("unused")
public class LockEncryptionKey extends Command implements OnCharacteristicRead, OnCharacteristicWrite {

    /**
     * Token bytes copied into the frame from index 2 onward; null until setOperationMode is
     * called.
     */
    private byte[] operationMode;
    private boolean callBack;

    public LockEncryptionKey(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);

        this.callBack = false;
    }

    @Override
    public void execute(BluetoothGatt mBluetoothGatt) {

        // Make sure that password settings are not null
        if(beaconConfigurationThread.getPasswordSettings()== null){
            // Returning here leaves the waiting flag untouched and sends nothing, so no callback
            // follows.
            return;
        }

        beaconConfigurationThread.setWaitingForBleCallback(true);

        // Frame slots after the copied token stay zero; a token longer than four bytes would
        // overrun the six-byte array.
        byte[] commands = new byte[6];

        commands[0] = 122;
        commands[1] = 1;

        for (int index = 0; index < operationMode.length; index++)
            commands[2 + index] = operationMode[index];

        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(commands, mBluetoothGatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        // The reply is read but not checked: onLockEncryption always receives true, together with
        // the callBack setting.
        readCharacteristicValue(characteristic);

        beaconConfigurationThread.setWaitingForBleCallback(false);
        if (beaconConfigurationThread.getPasswordSettings()!= null)beaconConfigurationThread.getPasswordSettings().onLockEncryption(true, callBack);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    /**
     * @param mode true if enabling encryption, false if disabling encryption
     */
    public void setOperationMode(boolean mode) {

        // Chooses the enable or disable token; the byte contents come from CombinedServiceValue.
        if (mode)
            this.operationMode = CombinedServiceValue.CSVC_ENC_CMD_REQUIRE_ENC_ENABLE_TOKEN;
        else
            this.operationMode = CombinedServiceValue.CSVC_ENC_CMD_REQUIRE_ENC_DISABLE_TOKEN;

    }

    /**
     * Allow onLockEncryption callback to be called when enabling/disabling encryption is completed
     *
     * @param isCallBack true if want to get callback
     */
    public void setCallBack(boolean isCallBack) {
        this.callBack = isCallBack;
    }
}
