/*
 * Runs one configurable exchange on the I/O characteristic. execute writes the command bytes
 * followed by the optional payload. The write callback then either reads the characteristic or
 * reports at once. The CommandCallback gets the read value with its GATT status, or, when there is
 * no read, the bytes sent with status 0. setCommandAndPayLoad must be called before execute
 * whenever write is true, and the waiting flag set in execute is cleared only after the callback
 * returns.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

public class GenericCommand extends Command implements OnCharacteristicWrite, OnCharacteristicRead {
    private boolean write;
    private boolean read;
    private byte[] command;
    private byte[] payLoad;
    /**
     * Holds the bytes actually written; it stays null when write is false, so a command with
     * neither write nor read reports null.
     */
    private byte[] commandAndPayload;
    private CommandCallback commandCallback;

    public GenericCommand(BeaconConfigurationThread beaconConfigurationThread,
                          Context context, String broadcastActionString, boolean write,
                          boolean read, CommandCallback commandCallback) {
        super(beaconConfigurationThread, context, broadcastActionString);
        this.write = write;
        this.read = read;
        this.commandCallback = commandCallback;
    }

    @Override
    public void execute(BluetoothGatt mBluetoothGatt) {
        // The waiting flag is cleared only in a callback; with write false the step after a write
        // runs at once.
        beaconConfigurationThread.setWaitingForBleCallback(true);
        if (write) {
            if (payLoad != null) {
                // For command {0x10} and a 4-byte payload this builds 5 bytes: 0x10 followed by
                // the payload.
                int arraySize = payLoad.length + command.length;
                commandAndPayload = new byte[arraySize];
                System.arraycopy(command, 0, commandAndPayload, 0, command.length);
                System.arraycopy(payLoad, 0, commandAndPayload, command.length, payLoad.length);
            } else {
                // With no payload the command array itself is written, not a copy.
                commandAndPayload = command;
            }
            beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
            super.writeToIOCharacteristic(commandAndPayload, mBluetoothGatt);
        } else {
            onCharacteristicWrite(mBluetoothGatt, null, BluetoothGatt.GATT_SUCCESS);
        }
    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        // The callback gets the GATT status of the read.
        byte[] value = readCharacteristicValue(characteristic);
        if(commandCallback != null)
            commandCallback.onCommandDone(value, status);
        beaconConfigurationThread.setWaitingForBleCallback(false);
    }


    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        if (read) {
            beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
            super.readIOCharacteristic(gatt);
        } else {
            if(commandCallback != null)
                commandCallback.onCommandDone(commandAndPayload, 0);
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }

    }


    public void setCommandAndPayLoad(byte[] command, byte[] payLoad) {
        this.command = command;
        this.payLoad = payLoad;
    }
}
