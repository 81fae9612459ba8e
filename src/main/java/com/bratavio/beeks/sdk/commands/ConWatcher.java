/*
 * Sets or reads a beacon's connection-watcher timeout through a write-then-read exchange on the IO
 * characteristic. execute flags the configuration thread as waiting and writes opcode 0x08,
 * followed in set mode by the two timeout bytes. The write callback reads the reply, and the read
 * callback validates it and broadcasts either the timeout it holds or a failure, clearing the
 * waiting flag in both cases. In set mode, setTimeout must run before execute, since execute and
 * the reply check both index the timeout array.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.Converter;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ConWatcher extends Command implements OnCharacteristicWrite, OnCharacteristicRead {
    /**
     * Two bytes built by setTimeout. Null until setTimeout is called.
     */
    private byte[] timeout;
    private boolean getRequest = false;

    public ConWatcher(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    public void execute(BluetoothGatt bluetoothGatt) {
        beaconConfigurationThread.setWaitingForBleCallback(true);
        byte[] byteArrayForConWatcher = {(byte) 0x08};
        if (!getRequest)
            byteArrayForConWatcher = new byte[]{(byte) 0x08, timeout[0], timeout[1]};
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(byteArrayForConWatcher, bluetoothGatt);
    }

    public void setTimeout(int timeout) {

        // ByteBuffer is big-endian by default, so bytes 2 and 3 of the four hold the low 16 bits
        // of the timeout.
        byte[] integerByteArray = ByteBuffer.allocate(4).putInt(timeout).array(); //高位在前
        // Higher bits are dropped. 300 = 0x0000012C gives {0x01, 0x2C}, 70000 = 0x00011170 becomes
        // {0x11, 0x70} (read back as 4464), and -1 becomes {0xFF, 0xFF}.
        this.timeout = Arrays.copyOfRange(integerByteArray, 2, 4);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The write status is ignored. The outcome rests only on what is read back.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] returningByte = readCharacteristicValue(characteristic);
        if (checkReturningValue(returningByte, getRequest)) {
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CON_WATCHER);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            // Bytes 1 and 2 of the reply (the echoed or current timeout) are passed to
            // Converter.toInt.
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.CONNECTION_WATCHER_TIMEOUT", Converter.toInt(Arrays.copyOfRange(returningByte, 1, 3), 0));
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningByte);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);
        } else {
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CON_WATCHER);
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
     * A reply passes when its first byte is 0x88. In set mode bytes 1 and 2 must also match the
     * two bytes sent, so after setTimeout(300) a valid reply is {0x88, 0x01, 0x2C}.
     */
    public boolean checkReturningValue(byte[] returningByte, boolean getRequest) {
        if (getRequest) {
            if (returningByte[0] == (byte) 0x88)
                return true;
            else
                return false;
        } else {
            if (returningByte[0] == (byte) 0x88) {
                if (returningByte[1] == timeout[0] && returningByte[2] == timeout[1])
                    return true;
                else
                    return false;
            } else
                return false;
        }
    }
}
