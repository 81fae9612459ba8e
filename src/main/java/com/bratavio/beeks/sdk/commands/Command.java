package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.bratavio.beeks.sdk.constants.UUIDs;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

/**
 * Base for commands that write one frame to the IO characteristic. Subclasses read the reply in
 * their callbacks and broadcast it.
 */
public abstract class Command {
    protected final Context context;
    protected final String broadcastActionString;
    protected final BeaconConfigurationThread beaconConfigurationThread;

    /**
     * Command with <code>{@link #commandWithNoEncryption}</code> set to false
     * and
     * <code>{@link #statusCommand}</code> set to false.
     *
     * @param beaconConfigurationThread
     * @param context
     * @param broadcastActionString
     */
    public Command(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        this.beaconConfigurationThread = beaconConfigurationThread;
        this.broadcastActionString = broadcastActionString;
        this.context = context;
        // With this constructor, commands are encrypted whenever the thread uses encryption, and
        // replies are read from the IO characteristic.
        commandWithNoEncryption = false;
        statusCommand = false;
    }

    /**
     * Command with extra two boolean parameters.
     * <p>
     *
     * @param beaconConfigurationThread
     * @param context
     * @param broadcastActionString
     * @param commandWithNoEncryption
     * @param statusCommand
     */
    public Command(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString, boolean commandWithNoEncryption, boolean statusCommand) {
        this.beaconConfigurationThread = beaconConfigurationThread;
        this.broadcastActionString = broadcastActionString;
        this.context = context;
        this.commandWithNoEncryption = commandWithNoEncryption;
        this.statusCommand = statusCommand;
    }

    /**
     * A flag that indicates whether this command will need encryption or not.
     * <p>
     * <code>true</code>means it is without encryption
     * <code>false</code>means it needs to be encrypted
     * </p>
     */

    protected final Boolean commandWithNoEncryption;

    /**
     * A flag that indicates whether it will read from status characteristic or IO characteristic when
     * command completes.
     */
    protected final Boolean statusCommand;

    /**
     * write given signal byte(s) to BLE characteristic named the IO Characteristic.
     * First check if connection for current command is using encryption, if so, then the given signal byte has to be encrypted before writing.
     *
     * @param signalByte
     * @param gatt
     */
    public void writeToIOCharacteristic(byte[] signalByte, BluetoothGatt gatt) {
        final byte[] signalBytesToWrite;

        // Plain bytes are sent when encryption is off, when this command opts out, or when no
        // crypto object exists.
        if (beaconConfigurationThread.isUsingEncryption() && !commandWithNoEncryption && beaconConfigurationThread.getCommandCrypto() != null) {
            signalBytesToWrite = beaconConfigurationThread.getCommandCrypto().encryptTxData(signalByte);
        } else {
            signalBytesToWrite = signalByte;
        }

        // Requires discovered services. A missing service or characteristic makes the following
        // lines throw NullPointerException.
        final BluetoothGattService targetService = gatt.getService(UUIDs.COMBINED_SERVICE_UUID);
        final BluetoothGattCharacteristic targetCharacteristic = targetService.getCharacteristic((UUIDs.IO_CHARACTERISTIC_UUID));
        targetCharacteristic.setValue(signalBytesToWrite);
        gatt.writeCharacteristic(targetCharacteristic);
    }

    public void readIOCharacteristic(BluetoothGatt gatt) {
        final BluetoothGattService targetService = gatt.getService(UUIDs.COMBINED_SERVICE_UUID);
        final BluetoothGattCharacteristic targetCharacteristic;

        // statusCommand changes only where the reply is read from. Writes always go to the IO
        // characteristic.
        if (!statusCommand) {
            targetCharacteristic = targetService.getCharacteristic(UUIDs.IO_CHARACTERISTIC_UUID);
        } else {
            targetCharacteristic = targetService.getCharacteristic(UUIDs.STATUS_CHARACTERISTIC_UUID);
        }
        gatt.readCharacteristic(targetCharacteristic);
    }

    public byte[] readCharacteristicValue(BluetoothGattCharacteristic ioCharacteristic) {
        final byte[] valueReadFromTag;

        // Decryption depends only on the thread's flag, not on commandWithNoEncryption, so an
        // opted-out command still has its reply decrypted.
        if (beaconConfigurationThread.isUsingEncryption()) {
            if (beaconConfigurationThread.getCommandCrypto() != null) {
                valueReadFromTag = beaconConfigurationThread.getCommandCrypto().decryptRxData(ioCharacteristic.getValue());
            } else {
                // Null means encryption is on but no crypto object exists. Callers have to allow
                // for a null reply.
                valueReadFromTag = null;
            }
        } else {
            valueReadFromTag = ioCharacteristic.getValue();
        }

        return valueReadFromTag;
    }

    public abstract void execute(BluetoothGatt gatt);
}
