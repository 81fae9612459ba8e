/*
 * Opens a GATT connection to a beacon, checks its characteristics and makes sure it is bonded,
 * reporting each stage to the client as a broadcast. execute registers a bond-state receiver, arms
 * a connection timer and calls connectGatt. The connected-state callback cancels that timer and
 * starts service discovery. Discovery then either reports an already bonded device ready at once,
 * or starts bonding under a 20 s timer, and the receiver completes the flow when the bond forms. A
 * timeout or disconnect closes the GATT and interrupts the configuration thread, and the waiting
 * flag set in execute is cleared only on the two ready paths.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.constants.SystemFlags;
import com.bratavio.beeks.sdk.constants.UUIDs;
import com.bratavio.beeks.sdk.helper.SendBroadcast;
import com.bratavio.beeks.sdk.interfaces.OnConnectionStateChange;
import com.bratavio.beeks.sdk.interfaces.OnServicesDiscovered;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class Connect extends Command implements OnConnectionStateChange, OnServicesDiscovered {
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Armed in execute with the caller's timeout. It is cancelled and nulled on the connected
     * state.
     */
    private Timer connectionTimer;
    private BluetoothDevice bluetoothDevice;
    /**
     * Delay in milliseconds before connectionTimeout fires, passed straight to Timer.schedule.
     */
    private int timeout;
    /**
     * Assigned from connectGatt in execute. The timeout tasks and characteristicIsPresent act on
     * this handle, not on callback arguments.
     */
    BluetoothGatt bluetoothGatt;
    Timer bondTimer;
    /**
     * Fires when no connected state arrives in time. A TimerTask can be scheduled only once, so
     * each Connect instance supports a single execute call.
     */
    private TimerTask connectionTimeout = new TimerTask() {
        public void run() {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CONNECTION_TIMEOUT);
            context.sendBroadcast(intent);
            context.unregisterReceiver(bondMessageReceiver);
            beaconConfigurationThread.interrupt();
        }
    };

    /**
     * Fires if bonding does not complete within the 20 s scheduled after discovery, and tells the
     * client as a connection timeout.
     */
    private TimerTask bondTimeout = new TimerTask() {
        @Override
        public void run() {
            context.unregisterReceiver(bondMessageReceiver);
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CONNECTION_TIMEOUT);
            context.sendBroadcast(intent);
            beaconConfigurationThread.interrupt();
        }
    };


    BroadcastReceiver bondMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to 0 when the extra is absent, which never equals BOND_BONDED.
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
            // Other bond states, such as bonding in progress, and other devices are ignored. Only
            // the timer can end a bond that never completes.
            if (bondState == BluetoothDevice.BOND_BONDED && bluetoothDevice.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
                context.unregisterReceiver(bondMessageReceiver);
                // Cancelling here keeps bondTimeout from also reporting a timeout after the bond
                // succeeded.
                bondTimer.purge();
                bondTimer.cancel();
                Intent broadcastIntent = new Intent(broadcastActionString);
                broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.BONDED);
                context.sendBroadcast(broadcastIntent);
                broadcastIntent = new Intent(broadcastActionString);
                broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CONNECTION_IS_READY);
                context.sendBroadcast(broadcastIntent);
                beaconConfigurationThread.setWaitingForBleCallback(false);
            }
        }
    };

    public Connect(BeaconConfigurationThread beaconConfigurationThread, BluetoothAdapter bluetoothAdapter, int timeout, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
        this.bluetoothAdapter = bluetoothAdapter;
        this.timeout = timeout;
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        // Connecting needs a device and a callback rather than an existing GATT, so only the
        // two-argument overload is usable.
        throw new UnsupportedOperationException();
    }


    public void execute(BluetoothDevice bluetoothDevice, BluetoothGattCallback bluetoothGattCallback) {
        // Resets static state shared across commands: securityMode, and the SendBroadcast target
        // that characteristicIsPresent relies on.
        SystemFlags.securityMode = 1;
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registered before connecting so a bond event cannot arrive unheard. The timeout tasks,
        // the already-bonded branch and the receiver itself unregister it.
        context.registerReceiver(bondMessageReceiver, intentFilter);
        SendBroadcast.setActionString(broadcastActionString);
        SendBroadcast.setContext(context);
        this.bluetoothDevice = bluetoothDevice;
        beaconConfigurationThread.setUsingEncryption(false);
        beaconConfigurationThread.subscribeToOnConnectionStateChangeEvent(this);
        connectionTimer = new Timer();
        // Armed before connectGatt, so an attempt that never reports back is still ended.
        connectionTimer.schedule(connectionTimeout, timeout);
        // autoConnect false makes a direct connection attempt. State changes reach this object
        // through the subscription made above.
        bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
        beaconConfigurationThread.setWaitingForBleCallback(true);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            connectionTimer.purge();
            connectionTimer.cancel();
            connectionTimer = null;
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.GATT_CONNECTION_CREATED);
            context.sendBroadcast(intent);
            intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.STARTED_DISCOVERING_SERVICES);
            context.sendBroadcast(intent);
            // The gatt passed here is the callback's argument, which shadows the field.
            // Subscribing before discoverServices ensures the discovery callback is not missed.
            beaconConfigurationThread.setGatt(bluetoothGatt);
            beaconConfigurationThread.subscribeToOnServicesDiscoveredEvent(this);
            bluetoothGatt.discoverServices();
        }
        // A disconnect at any stage, including during bonding, ends the attempt.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.GATT_CONNECTION_LOST);
            context.sendBroadcast(intent);
            bluetoothGatt.close();
            beaconConfigurationThread.interrupt();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
        Intent intent = new Intent(broadcastActionString);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.SERVICES_DISCOVERED);
        context.sendBroadcast(intent);
        hasAllNeededServicesAndCharacteristics();
        // Bonded here means the adapter's bonded set already holds this address. Otherwise
        // createBond starts pairing, and either the receiver or the 20 s bondTimeout ends it.
        if (!isBonded()) {
            intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.BONDING);
            context.sendBroadcast(intent);
            bondTimer = new Timer();
            bondTimer.schedule(bondTimeout, 20000);
            bluetoothDevice.createBond();
        } else {
            // Already bonded, so no bond event will come. The receiver is dropped and the
            // connection is reported ready immediately.
            context.unregisterReceiver(bondMessageReceiver);
            intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CONNECTION_IS_READY);
            context.sendBroadcast(intent);
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
    }

    // Each missing characteristic also sends a "not a valid beacon" broadcast to the client.
    private boolean hasAllNeededServicesAndCharacteristics() {
        // The initial true values are overwritten, and all four checks run without
        // short-circuiting. If the combined service is absent, the first three fail and three
        // not-valid broadcasts go out.
        boolean hasIOCharacteristic = true;
        boolean hasStatusCharacteristic = true;
        boolean hasAuthenticationCharacteristic = true;
        boolean hasChannelQualityDataCharacteristic = true;

        hasStatusCharacteristic = characteristicIsPresent(UUIDs.COMBINED_SERVICE_UUID, UUIDs.STATUS_CHARACTERISTIC_UUID);
        if (!characteristicIsPresent(UUIDs.COMBINED_SERVICE_UUID, UUIDs.IO_CHARACTERISTIC_UUID))
            hasIOCharacteristic = false;
        if (!characteristicIsPresent(UUIDs.COMBINED_SERVICE_UUID, UUIDs.AUTHENTICATION_CHARACTERISTIC_UUID))
            hasAuthenticationCharacteristic = false;
        if (!characteristicIsPresent(UUIDs.LINK_INFO_SERVICE_UUID, UUIDs.CHANNEL_QUALITY_DATA_CHARACTERISTIC_UUID))
            hasChannelQualityDataCharacteristic = false;

        return hasIOCharacteristic && hasStatusCharacteristic && hasAuthenticationCharacteristic && hasChannelQualityDataCharacteristic;
    }

    private boolean characteristicIsPresent(UUID serviceUUID, UUID characteristicUUID) {
        // getService yields null when discovery found no such service, which counts as missing.
        BluetoothGattService service = bluetoothGatt.getService(serviceUUID);
        if ((service == null) || (service.getCharacteristic(characteristicUUID) == null)) {
            SendBroadcast.sendNotValidSnfBeaconBroadcastToClient();
            return false;
        }
        return true;
    }

    private boolean isBonded() {
        boolean result = false;
        // Matches by address string rather than by object, and scans the whole set. An empty set
        // means not bonded.
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice bondedDevice : bondedDevices) {
            if (bondedDevice.getAddress().equals(bluetoothDevice.getAddress())) {
                result = true;
            }
        }
        return result;
    }

}
