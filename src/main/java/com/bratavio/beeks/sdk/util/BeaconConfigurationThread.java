/*
 * Runs one background loop that takes BLE commands from a queue in order and executes them against
 * a single device. Connect-type commands receive the device and the shared BluetoothGattCallback,
 * and every other command receives whatever BluetoothGatt was last passed to setGatt. The callback
 * forwards each Android GATT event to one subscriber per event type, set through the subscribeTo
 * methods. Callers pace the loop with setWaitingForBleCallback. The thread also carries session
 * state (connected GATT, crypto helper, encryption flag, password settings) through getters and
 * setters.
 */
package com.bratavio.beeks.sdk.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

import com.bratavio.beeks.sdk.commands.Command;
import com.bratavio.beeks.sdk.commands.Connect;
import com.bratavio.beeks.sdk.commands.ConnectWithEncryption;
import com.bratavio.beeks.sdk.commands.PasswordSettings;
import com.bratavio.beeks.sdk.helper.CSvcCrypto;
import com.bratavio.beeks.sdk.helper.DefaultSettings;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicChange;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.interfaces.OnConnectionStateChange;
import com.bratavio.beeks.sdk.interfaces.OnDescriptorRead;
import com.bratavio.beeks.sdk.interfaces.OnDescriptorWrite;
import com.bratavio.beeks.sdk.interfaces.OnServicesDiscovered;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BeaconConfigurationThread extends Thread {

    /**
     * Holds Commands in the order they were added; ConcurrentLinkedQueue lets addToQueue run on
     * other threads while run() polls.
     */
    Queue queue = new ConcurrentLinkedQueue();
    /**
     * While true, run() takes nothing from the queue, so only one command is in flight at a time.
     * It is set through setWaitingForBleCallback, often from another thread, so it is volatile.
     */
    private volatile boolean waitingForBleCallback = false;
    private PasswordSettings mPasswordSettings;
    /**
     * Created with the thread and has no setter, so getDefaultSettings returns this same instance
     * every time.
     */
    private DefaultSettings defaultSettings = new DefaultSettings();
    private CSvcCrypto mCsvcCrypto;
    private boolean usingEncryption = false;

    /**
     * After the base call, each override hands the event to the listener stored for that event
     * type. An event that arrives before its subscribe call finds a null field and throws
     * NullPointerException, so subscribers must be set before connecting.
     */
    BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            onConnectionStateChange.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            onServicesDiscovered.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            onCharacteristicRead.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            onCharacteristicWrite.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            onCharacteristicChanged.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            onDescriptorRead.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            onDescriptorWrite.onDescriptorWrite(gatt, descriptor, status);
        }
    };
    private Context context;
    private String broadcastTarget;
    private BluetoothDevice bluetoothDevice;
    /**
     * Kept apart from the gatt field that run() uses; only setConnectedGatt writes it.
     */
    private BluetoothGatt mConnectedGatt;

    /**
     * Does not start the thread: the caller must call start(), and it can queue commands and set
     * subscribers before doing so. The device stays fixed for the life of the thread.
     */
    public BeaconConfigurationThread(BluetoothDevice device, String broadcastTarget, Context context) {
        this.bluetoothDevice = device;
        this.broadcastTarget = broadcastTarget;
        this.context = context;
    }

    /**
     * Never blocks; the command runs once run() reaches it while waitingForBleCallback is false.
     */
    public void addToQueue(Command command) {
        queue.add(command);
    }

    /**
     * On ConcurrentLinkedQueue, size() walks the whole queue, so the cost grows with its length
     * and the count may be stale by the time it returns.
     */
    public int getNumberOfTasksInQueue() {
        return queue.size();
    }

    @Override
    public void run() {
        // Thread.run does nothing here, because the constructor passes no Runnable.
        super.run();
        while (!Thread.currentThread().isInterrupted()) {
            if (!waitingForBleCallback && !queue.isEmpty()) {
                // Between the isEmpty check and this poll, emptyTheQueue can swap in a new queue.
                // In that case poll returns null, and nothing runs.
                Command command = (Command) queue.poll();

                // Both connect types are checked first and receive the device and callback instead
                // of a gatt. Every other command gets the gatt field, which stays null until
                // setGatt is called.
                if (command instanceof Connect) {
                    ((Connect) command).execute(bluetoothDevice, bluetoothGattCallback);
                } else if (command instanceof ConnectWithEncryption) {
                    ((ConnectWithEncryption) command).execute(bluetoothDevice, bluetoothGattCallback);
                } else if (command != null) {
                    command.execute(gatt);
                }
            }
        }
    }

    /**
     * Each event has one subscriber slot, and a second subscribe call replaces the first instead
     * of adding to it.
     */
    OnCharacteristicChange onCharacteristicChanged;

    OnCharacteristicRead onCharacteristicRead;

    OnCharacteristicWrite onCharacteristicWrite;

    OnConnectionStateChange onConnectionStateChange;

    OnDescriptorRead onDescriptorRead;

    OnDescriptorWrite onDescriptorWrite;

    OnServicesDiscovered onServicesDiscovered;

    /**
     * Handed to every non-connect command in run(); null until setGatt is called.
     */
    private BluetoothGatt gatt;

    public void subscribeToOnConnectionStateChangeEvent(OnConnectionStateChange onConnectionStateChange) {
        this.onConnectionStateChange = onConnectionStateChange;
    }

    public void subscribeToOnServicesDiscoveredEvent(OnServicesDiscovered onServicesDiscovered) {
        this.onServicesDiscovered = onServicesDiscovered;
    }

    public void subscribeToOnCharacteristicReadEvent(OnCharacteristicRead onCharacteristicRead) {
        this.onCharacteristicRead = onCharacteristicRead;
    }

    public void subscribeToOnCharacteristicWriteEvent(OnCharacteristicWrite onCharacteristicWrite) {
        this.onCharacteristicWrite = onCharacteristicWrite;
    }

    public void subscribeToOnCharacteristicChangedEvent(OnCharacteristicChange onCharacteristicChanged) {
        this.onCharacteristicChanged = onCharacteristicChanged;
    }

    public void subscribeToOnDescriptorReadEvent(OnDescriptorRead onDescriptorRead) {
        this.onDescriptorRead = onDescriptorRead;
    }

    public void subscribeToOnDescriptorWriteEvent(OnDescriptorWrite onDescriptorWrite) {
        this.onDescriptorWrite = onDescriptorWrite;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    /**
     * run() takes no command while this is true, so it must be cleared after each response or the
     * queue stops draining.
     */
    public void setWaitingForBleCallback(boolean waitingForBleCallback) {
        this.waitingForBleCallback = waitingForBleCallback;
    }

    /**
     * Drops pending commands by swapping in a fresh queue instead of clearing the old one; a
     * command that run() has already polled still executes.
     */
    public void emptyTheQueue() {
        queue = new ConcurrentLinkedQueue();
    }

    /**
     * The crypto helper, encryption flag and password settings are only stored here; run() reads
     * none of them.
     */
    public CSvcCrypto getCommandCrypto() {
        return mCsvcCrypto;
    }

    public void setCommandCrypto(CSvcCrypto csvcCrypto) {
        mCsvcCrypto = csvcCrypto;
    }

    public boolean isUsingEncryption() {
        return usingEncryption;
    }

    public void setUsingEncryption(boolean usingEncryption) {
        this.usingEncryption = usingEncryption;
    }

    public PasswordSettings getPasswordSettings() {
        return mPasswordSettings;
    }

    public void setPasswordSettings(PasswordSettings passwordSettings) {
        this.mPasswordSettings = passwordSettings;
    }

    public DefaultSettings getDefaultSettings() {
        return defaultSettings;
    }

    public BluetoothGatt getConnectedGatt() {
        return mConnectedGatt;
    }

    public void setConnectedGatt(BluetoothGatt connectedGatt) {
        mConnectedGatt = connectedGatt;
    }

    /**
     * No setter exists, so this returns the device given to the constructor.
     */
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
