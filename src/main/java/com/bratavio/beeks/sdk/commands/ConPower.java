/*
 * Sets or reads a beacon's connection power level in one write-then-read exchange on the IO
 * characteristic. execute flags the configuration thread as waiting, subscribes to the write event
 * and writes the command. The write callback subscribes to the read event and reads the reply
 * back, and the read callback checks it and broadcasts success or failure, clearing the waiting
 * flag either way. setPowerLevel and setGetRequestMode must be called before execute, because the
 * request and the reply check both depend on them.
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

public class ConPower extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

    /**
     * Level written in set mode, and the value the reply's second byte must echo. It stays zero if
     * never set.
     */
    private byte powerLevel;
    /**
     * True sends only the opcode byte as a read request. False appends powerLevel and requires it
     * to be echoed back.
     */
    private boolean getRequest = false;

    public ConPower(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    public void execute(BluetoothGatt bluetoothGatt) {
        beaconConfigurationThread.setWaitingForBleCallback(true);
        byte[] byteArrayForConPower = {(byte) 0x15};
        if (!getRequest)
            byteArrayForConPower = new byte[]{(byte) 0x15, powerLevel};
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(byteArrayForConPower, bluetoothGatt);
    }

    public void setPowerLevel(byte powerLevel) {
        this.powerLevel = powerLevel;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The write status is not checked. Success is judged only from the reply read back here.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] returningByte = readCharacteristicValue(characteristic);
        if (checkReturningValue(returningByte, getRequest)) {
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CON_POWER);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            // Taken from the reply, so in get mode this is the beacon's current level rather than
            // anything that was sent.
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.CON_POWER", returningByte[1]);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningByte);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);
        } else {
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CON_POWER);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningByte);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
    }

    public void setGetRequestMode(boolean enable) {
        getRequest = enable;
    }

    /**
     * Both modes require first byte 0x95. Set mode also requires byte 1 to equal powerLevel, so
     * the reply {0x95, 0x04} passes only after setPowerLevel(4). The success path reads byte 1 in
     * both modes, so the reply needs at least two bytes.
     */
    public boolean checkReturningValue(byte[] returningByte, boolean getRequest) {
        if (getRequest) {
            if (returningByte[0] == (byte) 0x95)
                return true;
            else
                return false;
        } else {
            if (returningByte[0] == (byte) 0x95) {
                if (returningByte[1] == powerLevel)
                    return true;
                else
                    return false;
            } else
                return false;
        }
    }
}
