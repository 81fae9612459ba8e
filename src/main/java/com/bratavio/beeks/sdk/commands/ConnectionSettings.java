/*
 * Reads or writes a beacon's four connection parameters in one write-then-read exchange over the
 * IO characteristic. execute sends either the bare op code 0x04 in get mode, or 0x04 followed by
 * four two-byte values in set mode. The write callback then reads the IO characteristic, and the
 * read callback checks the reply's op code, decodes the values and broadcasts them as
 * CON_SETTINGS. The thread's waiting flag is set in execute and cleared only when the reply has
 * been read.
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

public class ConnectionSettings extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

    private byte[] smallestAcceptableInterval;
    private byte[] highestAcceptableInterval;
    private byte[] connectionLatency;
    private byte[] connectionLostTimeout;

    /**
     * Defaults to false, so the command runs in set mode unless setGetRequestMode(true) is called.
     */
    private boolean getRequest = false;

    public ConnectionSettings(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    public void setGetRequestMode(boolean getRequest) {
        this.getRequest = getRequest;
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        beaconConfigurationThread.setWaitingForBleCallback(true);
        byte bytes[];
        if (getRequest) {
            bytes = new byte[1];
            bytes[0] = (byte) 0x04;
        } else {
            // Set mode requires all four setters to have been called first. Each value takes two
            // bytes, high byte first, at positions 1-2, 3-4, 5-6 and 7-8.
            bytes = new byte[9];
            bytes[0] = (byte) 0x04;
            bytes[1] = smallestAcceptableInterval[0];
            bytes[2] = smallestAcceptableInterval[1];
            bytes[3] = highestAcceptableInterval[0];
            bytes[4] = highestAcceptableInterval[1];
            bytes[5] = connectionLatency[0];
            bytes[6] = connectionLatency[1];
            bytes[7] = connectionLostTimeout[0];
            bytes[8] = connectionLostTimeout[1];
        }

        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(bytes, bluetoothGatt);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        // Subscribes for the read before issuing it, and uses the gatt passed into the callback.
        super.readIOCharacteristic(gatt);
    }

    public void setSmallestAcceptableInterval(int acceptableInterval) {
        ByteBuffer b1 = ByteBuffer.allocate(4);
        b1.putInt(acceptableInterval);
        byte[] tmp1 = b1.array();
        // ByteBuffer writes big-endian by default, so bytes 2 and 3 are the low 16 bits, high byte
        // first. For example, 400 = 0x00000190 gives {0x01, 0x90}, and 70000 = 0x00011170 gives
        // {0x11, 0x70}, with the upper bits dropped.
        this.smallestAcceptableInterval = Arrays.copyOfRange(tmp1, 2, 4);
    }

    public void setHighestAcceptableInterval(int acceptableInterval) {
        ByteBuffer b1 = ByteBuffer.allocate(4);
        b1.putInt(acceptableInterval);
        byte[] tmp1 = b1.array();
        this.highestAcceptableInterval = Arrays.copyOfRange(tmp1, 2, 4);
    }

    public void setConnectionLatency(int connectionLatency) {
        ByteBuffer b1 = ByteBuffer.allocate(4);
        b1.putInt(connectionLatency);
        byte[] tmp1 = b1.array();
        this.connectionLatency = Arrays.copyOfRange(tmp1, 2, 4);
    }

    public void setConnectionLostTimeout(int connectionLostTimeout) {
        ByteBuffer b1 = ByteBuffer.allocate(4);
        b1.putInt(connectionLostTimeout);
        byte[] tmp1 = b1.array();
        this.connectionLostTimeout = Arrays.copyOfRange(tmp1, 2, 4);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte tmp[] = readCharacteristicValue(characteristic);
        boolean commandCorrect = false;
        // The reply must start with 0x84; a null reply counts as incorrect.
        if (tmp != null && tmp[0] == (byte) 0x84) {
            commandCorrect = true;
        }
        Intent intent = new Intent(broadcastActionString);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CON_SETTINGS);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", commandCorrect);

        if (commandCorrect) {
            // Reply bytes 1 to 8 hold the four two-byte values in the same order as they are sent.
            int smallestAcceptableValue = Converter.toInt(Arrays.copyOfRange(tmp, 1, 3), 0);
            int highestAcceptableValue = Converter.toInt(Arrays.copyOfRange(tmp, 3, 5), 0);
            int connectionLatencyValue = Converter.toInt(Arrays.copyOfRange(tmp, 5, 7), 0);
            int connectionLostTimeoutValue = Converter.toInt(Arrays.copyOfRange(tmp, 7, 9), 0);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SMALLEST_ACCEPTABLE_INTERVAL", smallestAcceptableValue);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.HIGHEST_ACCEPTABLE_INTERVAL", highestAcceptableValue);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.CONNECTION_LATENCY", connectionLatencyValue);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.CONNECTION_LOST_TIMEOUT", connectionLostTimeoutValue);
        }

        // The raw reply is always attached, even when the op code check failed.
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", tmp);
        // SET_OPERATION is true in set mode and false in get mode.
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", !getRequest);

        context.sendBroadcast(intent);
        // Releases the thread only here, once the reply has been broadcast.
        beaconConfigurationThread.setWaitingForBleCallback(false);
    }
}
