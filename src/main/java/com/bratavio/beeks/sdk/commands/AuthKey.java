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
 * This command writes the authentication key to the beacon.
 */
public class AuthKey extends Command implements OnCharacteristicWrite, OnCharacteristicRead {
    /**
     * Authentication Key
     * <p><strong>must hold at least 16 bytes</strong></p>
     */
    private byte[] authKey;

    public AuthKey(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    /**
     * Writes command of authentication key to IO characteristic.
     *
     * @param gatt
     */
    @Override
    public void execute(BluetoothGatt gatt) {
        // Raised before the write and lowered only after the reply is read.
        beaconConfigurationThread.setWaitingForBleCallback(true);

        // auth key opcode followed by the 16 key bytes
        byte[] authKeyCommand = new byte[17];
        authKeyCommand[0] = 0x06;
        // Builds a 17-byte frame: opcode 0x06, then key bytes 0 to 15. Bytes past 16 are ignored.
        // A shorter key throws ArrayIndexOutOfBoundsException, and a null key throws
        // NullPointerException.
        for (int i = 1; i <= 16; i++) {
            authKeyCommand[i] = authKey[i - 1];
        }

        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);

        super.writeToIOCharacteristic(authKeyCommand, gatt);
    }

    /**
     * Set the {@link #authKey} to be used.
     *
     * @param authKey
     */
    public void setAuthKey(byte[] authKey) {
        // Keeps the caller's array itself, so later changes to it change what execute sends and
        // what is broadcast.
        this.authKey = authKey;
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
        byte[] returnValue = readCharacteristicValue(characteristic);

        // 0x86 is opcode 0x06 with the high bit set.
        if (checkReturningValue(returnValue)) {
            // broadcast intent
            Intent intentForMainActivity = new Intent(broadcastActionString);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.AUTH_KEY);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            // The key is added to the broadcast only when the beacon acknowledges it.
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.AUTH_KEY", authKey);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returnValue);
            // Only the success broadcast, the one carrying the key, is limited to this app's own
            // package.
            intentForMainActivity.setPackage(context.getPackageName());

            context.sendBroadcast(intentForMainActivity);

            // notify beaconConfigurationThread that read from callback is done
            beaconConfigurationThread.setWaitingForBleCallback(false);
        } else {
            // broadcast intent
            Intent intentForMainActivity = new Intent(broadcastActionString);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.AUTH_KEY);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            intentForMainActivity.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returnValue);

            context.sendBroadcast(intentForMainActivity);

            // notify beaconConfigurationThread that read from callback is done
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
    }

    /**
     * Checks whether the first byte of the returned value is the success completion code.
     *
     * @param returnValue
     * @return
     */
    public boolean checkReturningValue(byte[] returnValue) {
        // Checks byte 0 only. A null or empty array throws instead of returning false.
        return (returnValue[0] == (byte) 0x86);
    }
}
