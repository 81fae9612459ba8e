/*
 * Opens a GATT connection to a beacon and runs a three-step handshake over the IO characteristic
 * before other commands may run. execute subscribes this object to connection events, starts a
 * timeout and connects. onConnectionStateChange then starts service discovery, and
 * onServicesDiscovered checks for the required characteristics before writing the nonce request.
 * Each write callback triggers a read of the IO characteristic, and currentState decides how
 * onCharacteristicWrite and onCharacteristicRead treat each step: the nonce step writes back a key
 * index and half of a 16-byte nonce, and the check step decrypts the device's reply with a crypto
 * built from that nonce and the user key. Each outcome is reported as a broadcast on
 * broadcastActionString, and failure paths either clear the thread's waiting flag or empty and
 * interrupt the thread.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.constants.SystemFlags;
import com.bratavio.beeks.sdk.constants.UUIDs;
import com.bratavio.beeks.sdk.helper.CSvcCrypto;
import com.bratavio.beeks.sdk.helper.SendBroadcast;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.interfaces.OnConnectionStateChange;
import com.bratavio.beeks.sdk.interfaces.OnServicesDiscovered;
import com.bratavio.beeks.sdk.util.BeaconConfigurationHelper;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ConnectWithEncryption extends Command implements OnCharacteristicRead, OnCharacteristicWrite,
        OnConnectionStateChange, OnServicesDiscovered {
    public static final String TAG = "ConnectWithEncryption";

    /**
     * Set by execute(BluetoothDevice) and used for every write, read and service lookup here,
     * rather than the gatt passed into the callbacks.
     */
    private BluetoothGatt bluetoothGatt;
    private BluetoothDevice bluetoothDevice;
    private int timeout;
    private Timer connectionTimer;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Values for currentState, which only moves forward: READ_NONCE to START_ENC when the nonce
     * reply is read, then START_ENC to CHECK_ENC on the next write callback.
     */
    private final int STATE_READ_NONCE = 0;     //step 1
    private final int STATE_START_ENC = 1;      //step 2
    private final int STATE_CHECK_ENC = 2;      //step 3

    private int currentState = STATE_READ_NONCE;

    /**
     * Holds 16 bytes once nonceRequest runs. The nonce read overwrites bytes 0 to 7 with the
     * device's random, and bytes 8 to 15 stay local and are sent to the device.
     */
    byte mNonce[] = null;
    /**
     * Set by setUserKey, handed to CSvcCrypto at the START_ENC write callback and then set to
     * null.
     */
    byte mKey[] = null;
    /**
     * Stays 0xFF unless setKeyIndex is called. The nonce check below fails early when 0xFF meets
     * the device's user key flag, or 0x04 meets its absence.
     */
    int mKeyIndex = 0xFF;

    public ConnectWithEncryption(BeaconConfigurationThread beaconConfigurationThread, BluetoothAdapter bluetoothAdapter, int timeout, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
        this.bluetoothAdapter = bluetoothAdapter;
        this.timeout = timeout;
        // Resets the shared singleton's flags so that a new connection starts out unauthenticated.
        BeaconConfigurationHelper.getInstance().setAuthenticated(false);
        BeaconConfigurationHelper.getInstance().setFirmwareUpdating(false);
    }

    public void execute(BluetoothDevice bluetoothDevice, BluetoothGattCallback bluetoothGattCallback) {
        SystemFlags.securityMode = 2;
        this.bluetoothDevice = bluetoothDevice;
        beaconConfigurationThread.setUsingEncryption(true);
        // Subscribes before connectGatt so that the first connection state callback reaches this
        // object.
        beaconConfigurationThread.subscribeToOnConnectionStateChangeEvent(this);

        //start the timer to calculate timeout for the connection
        connectionTimer = new Timer();
        // The delay is in milliseconds. The task only broadcasts CONNECTION_TIMEOUT and does not
        // disconnect. It is cancelled by any onConnectionStateChange call or by failed discovery.
        // A TimerTask can be scheduled only once, so a second execute on the same instance throws
        // IllegalStateException.
        connectionTimer.schedule(connectionTimeout, timeout);

        //if the device is already paired, unpair it
        if (isBonded()) {
            unpairDevice(bluetoothDevice);
        }

        //create a connection
        bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
        beaconConfigurationThread.setConnectedGatt(bluetoothGatt);
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        // Keeps the configuration thread waiting until the handshake ends in success or in an
        // error path.
        beaconConfigurationThread.setWaitingForBleCallback(true);

    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        //won't be used, since execute(bluetoothDevice) is used instead
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] tmp = characteristic.getValue();

        switch (currentState) {
            case STATE_READ_NONCE:
                //step 2
                currentState = STATE_START_ENC;

                // The reply must be exactly 13 bytes: op code, four flag bytes and eight random
                // bytes. Any other length ends in errorInEncryptionProcess.
                if (13 == tmp.length) {
                    /*
                     [0] op code
                     [1 - 4] flags
                     [5 - 12] random
                    */
                    ByteBuffer bb = ByteBuffer.wrap(tmp).order(ByteOrder.LITTLE_ENDIAN);
                    bb.get();     //skip the op code
                    // The flags are read as little-endian. For example, bytes 00 00 04 00 at
                    // positions 1 to 4 give 0x00040000, which has the 0x40000 bit set.
                    int flags = bb.getInt();
                    // Fills mNonce[0..7] with the device's random. It relies on nonceRequest
                    // having allocated the 16-byte array.
                    bb.get(mNonce, 0, 8);
                    boolean valid = false;
                    valid = ((flags & 0x40000) == 0x40000 && mKeyIndex == 0xFF); // if user key flag on
                    valid |= ((flags & 0x40000) == 0 && mKeyIndex == 0x04); //if user key flag off and 0x4 key

                    // The 11-byte request is written only when valid is false, and its write
                    // callback drives the START_ENC step. Otherwise the handshake stops here, with
                    // currentState left at START_ENC.
                    if (!valid) {

                        //send 0x7A 0x00, the key index and the locally generated high half of the nonce
                        byte c_contents[] = new byte[11];
                        c_contents[0] = (byte) 0x7A;
                        c_contents[1] = (byte) 0x00;
                        c_contents[2] = (byte) mKeyIndex;
                        // Copies the local half, mNonce[8..15], into c_contents[3..10].
                        System.arraycopy(mNonce, 8, c_contents, 3, 8);

                        super.writeToIOCharacteristic(c_contents, bluetoothGatt);
                    } else {
                        errorInEncryptionProcess();
                    }

                } else {
                    //if the length is not valid write error msg
                    errorInEncryptionProcess();
                }
                break;

            case STATE_CHECK_ENC:
                //in the finish of the initialization
                mKey = null;
                //check the response with the command crypto
                CSvcCrypto csc = beaconConfigurationThread.getCommandCrypto();
                // A null result is treated as failure of the handshake.
                byte[] tmpA = csc.decryptRxData(tmp);
                if (null != tmpA) {
                    //fire broadcast that connection will be ready
                    Log.e(TAG, "-> Authenticated");
                    BeaconConfigurationHelper.getInstance().setAuthenticated(true);
                    // Publishes the command crypto through SystemFlags so that code outside this
                    // class can reach it.
                    SystemFlags.crypto = beaconConfigurationThread.getCommandCrypto();
                    Intent returningIntent = new Intent(broadcastActionString);
                    returningIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CONNECTION_IS_READY);
                    context.sendBroadcast(returningIntent);
                } else {

                    // Writes 0x7A 0x02 before clearing the crypto. That write's callback arrives
                    // in STATE_CHECK_ENC, for which onCharacteristicWrite has no case, so nothing
                    // further happens.
                    byte[] disconnectCmd = new byte[2];
                    disconnectCmd[0]= (byte)0x7A;
                    disconnectCmd[1] = (byte)0x02;
                    super.writeToIOCharacteristic(disconnectCmd, bluetoothGatt);

                    beaconConfigurationThread.setCommandCrypto(null);
                    errorInEncryptionProcess();
                }
                // Runs after both outcomes of the check step, releasing the thread once.
                beaconConfigurationThread.setWaitingForBleCallback(false);
                break;
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        switch (currentState) {
            case STATE_READ_NONCE:
                // After the single byte 0xFA has been written, reads the IO characteristic to get
                // the 13-byte nonce reply.
                super.readIOCharacteristic(bluetoothGatt);
                break;

            case STATE_START_ENC:
                // Advances the state before the read so that the reply is handled by the CHECK_ENC
                // branch.
                currentState = STATE_CHECK_ENC;
                //create the crypto for the communication with the user key

                beaconConfigurationThread.setCommandCrypto(new CSvcCrypto(mNonce, mKey));
                mKey = null;
                super.readIOCharacteristic(bluetoothGatt);
                break;
        }
    }

    /**
     * Step one: fills a fresh 16-byte nonce from SecureRandom and writes 0xFA. The nonce must
     * exist before the read reply arrives, because that branch copies into it.
     */
    private void nonceRequest() {
        /*step 1*/
        SecureRandom random = new SecureRandom();
        mNonce = new byte[16];
        random.nextBytes(mNonce);
        byte[] tmp = new byte[1];
        tmp[0] = (byte) 0xFA;
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(tmp, bluetoothGatt);
    }

    /**
     * Broadcasts AUTHENTICATION_FAILED with RETURNING_VALUE false and releases the thread's wait.
     * It neither disconnects nor resets currentState.
     */
    private void errorInEncryptionProcess() {
        BeaconConfigurationHelper.getInstance().setAuthenticated(false);
        //error in initialization, fire broadcast
        Log.e(TAG, "-> errorInEncryptionProcess: authentication failed");
        Intent intent = new Intent(broadcastActionString);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.AUTHENTICATION_FAILED);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", false);
        context.sendBroadcast(intent);
        beaconConfigurationThread.setWaitingForBleCallback(false);
    }

    /*---------------- connection establishing list --------------*/
    private TimerTask connectionTimeout = new TimerTask() {
        @Override
        public void run() {
            //the gatt could not connect to the device with the given timeout
            Log.e(TAG, "-> connectionTimeout");
            // Fires only if no connection state callback cancelled the timer first.
            Intent returningIntent = new Intent(broadcastActionString);
            returningIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CONNECTION_TIMEOUT);
            context.sendBroadcast(returningIntent);
        }
    };

    /*a timer to check the status of the connection*/
    private TimerTask connectionStatusTask = new TimerTask() {
        @Override
        public void run() {
            BluetoothManager bluetoothManager = BeaconConfigurationHelper.getInstance().getBluetoothManager();
            BluetoothDevice bluetoothDevice = beaconConfigurationThread.getBluetoothDevice();
            BluetoothGatt bluetoothGatt = beaconConfigurationThread.getConnectedGatt();
            if (bluetoothManager != null && bluetoothDevice != null) {
                if (bluetoothManager.getAdapter() != null) {
                    bluetoothManager.getAdapter().cancelDiscovery();
                }
                int connectionState = bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT);
                if (connectionState == BluetoothProfile.STATE_CONNECTING || connectionState == BluetoothProfile.STATE_CONNECTED) {
                    if (bluetoothGatt != null) {
                        bluetoothGatt.disconnect();
                    }
                }
            }
        }
    };
    /*---------------- connection establishing list ends--------------*/

    /*---------------- OnCharacteristicsRead list --------------*/
    private boolean hasAllNeededServicesAndCharacteristics() {
        // Each characteristicIsPresent call is evaluated before the &&, so all four checks run
        // even after one fails. Each missing one sends its own not-valid broadcast; for example,
        // two missing characteristics give two broadcasts and a false result.
        boolean isCharacteristicsPresent = characteristicIsPresent(UUIDs.COMBINED_SERVICE_UUID, UUIDs.STATUS_CHARACTERISTIC_UUID);
        isCharacteristicsPresent = characteristicIsPresent(UUIDs.COMBINED_SERVICE_UUID, UUIDs.IO_CHARACTERISTIC_UUID) && isCharacteristicsPresent;
        isCharacteristicsPresent = characteristicIsPresent(UUIDs.COMBINED_SERVICE_UUID, UUIDs.AUTHENTICATION_CHARACTERISTIC_UUID) && isCharacteristicsPresent;
        isCharacteristicsPresent = characteristicIsPresent(UUIDs.LINK_INFO_SERVICE_UUID, UUIDs.CHANNEL_QUALITY_DATA_CHARACTERISTIC_UUID) && isCharacteristicsPresent;
        return isCharacteristicsPresent;
    }

    private boolean characteristicIsPresent(UUID serviceUUID, UUID characteristicUUID) {
        boolean isCharacteristicsPresent;
        // getService returns results only after discovery, which is why this runs from
        // onServicesDiscovered.
        BluetoothGattService bluetoothGattService = bluetoothGatt.getService(serviceUUID);
        if (null != bluetoothGattService && null != bluetoothGattService.getCharacteristic(characteristicUUID)) {
            isCharacteristicsPresent = true;
        } else {
            SendBroadcast.sendNotValidSnfBeaconBroadcastToClient();
            isCharacteristicsPresent = false;
        }
        return isCharacteristicsPresent;
    }
    /*---------------- OnCharacteristicsRead list ends --------------*/

    /*---------------- OnConnectionStateChange list --------------*/
    private boolean isBonded() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        boolean isBonded = false;
        // Devices are matched by address, and the loop scans every bonded device even after a
        // match.
        for (BluetoothDevice device : pairedDevices) {
            if (device.getAddress().equals(bluetoothDevice.getAddress())) {
                isBonded = true;
            }
        }
        return isBonded;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.e(TAG, "-> onConnectionStateChange status: " + status + " newState: " + newState);
        //here status is for specifiying if the connection estaplished is valid
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // A non-success status is handled first, whatever newState says.
            Log.e("Connect", "we got status " + status + ", closing gatt");
            gatt.disconnect();
            gatt.close();
            if (connectionTimer != null) {
                connectionTimer.purge();
                connectionTimer.cancel();
                connectionTimer = null;
            }
            Intent intent = new Intent(broadcastActionString);

            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.GATT_CONNECTION_LOST_ERROR);
            // AUTHENTICATED reports whether the handshake had completed before the link failed.
            intent.putExtra("AUTHENTICATED", BeaconConfigurationHelper.getInstance().isAuthenticated());
            context.sendBroadcast(intent);
            // Drops queued commands and interrupts the configuration thread, since no connection
            // remains to run them on.
            beaconConfigurationThread.emptyTheQueue();
            beaconConfigurationThread.interrupt();

        } else {
            //here newState is for specifying if a new connection is established or lost
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e(TAG, "-> onConnectionStateChange status: STATE_CONNECTED");
                if (connectionTimer != null) {
                    connectionTimer.purge();
                    connectionTimer.cancel();
                    connectionTimer = null;
                }
                Intent connectionIntent = new Intent(broadcastActionString);
                connectionIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.GATT_CONNECTION_CREATED);
                context.sendBroadcast(connectionIntent);

                Intent discoverServices = new Intent(broadcastActionString);
                discoverServices.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.STARTED_DISCOVERING_SERVICES);
                context.sendBroadcast(discoverServices);
                beaconConfigurationThread.setGatt(gatt);
                // Subscribes before discoverServices so that the result reaches
                // onServicesDiscovered.
                beaconConfigurationThread.subscribeToOnServicesDiscoveredEvent(this);
                gatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                //reset the authentication here
                BeaconConfigurationHelper.getInstance().setAuthenticated(false);
                // Clears both flags on disconnect so that later commands do not see a stale
                // authenticated state.
                BeaconConfigurationHelper.getInstance().setFirmwareUpdating(false);
                Log.e(TAG, "-> onConnectionStateChange status: STATE_DISCONNECTED");

                if (connectionTimer != null) {
                    connectionTimer.purge();
                    connectionTimer.cancel();
                    connectionTimer = null;
                }
                Intent intent = new Intent(broadcastActionString);

                intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.GATT_CONNECTION_LOST);
                context.sendBroadcast(intent);
                // Closes only after the broadcast, releasing the GATT client for this connection.
                gatt.close();
                beaconConfigurationThread.emptyTheQueue();
                beaconConfigurationThread.interrupt();

            }
        }
    }
    /*---------------- OnConnectionStateChange list ends --------------*/

    /*---------------- OnServicesDiscovered list --------------*/
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // status is not checked here; the characteristic check alone decides whether the handshake
        // starts.
        Log.e(TAG, "-> onServicesDiscovered status:" + status);
        Intent servicesDiscoveredIntent = new Intent(broadcastActionString);
        servicesDiscoveredIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.SERVICES_DISCOVERED);
        context.sendBroadcast(servicesDiscoveredIntent);
        if (hasAllNeededServicesAndCharacteristics()) {
            // Starts step one of the handshake.
            nonceRequest();
        } else {
            Log.e(TAG, "-> onServicesDiscovered: Device has not all the needed characteristics, closing connection");
            gatt.disconnect();
            gatt.close();
            if (connectionTimer != null) {
                connectionTimer.purge();
                connectionTimer.cancel();
                connectionTimer = null;
            }
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.GATT_CONNECTION_LOST_ERROR);
            context.sendBroadcast(intent);
            beaconConfigurationThread.emptyTheQueue();
            beaconConfigurationThread.interrupt();
        }
    }
    /*---------------- OnServicesDiscovered list ends --------------*/

    /*-------------- Setters --------------*/
    public void setKeyIndex(byte keyIndex) {
        // The & 0xFF widens the byte without its sign, so (byte) 0xFF becomes 255 rather than -1
        // and can equal the 0xFF compared in the nonce step.
        mKeyIndex = keyIndex & 0xFF;
    }

    public void setUserKey(byte[] userKey) {
        // Stores the caller's array reference. Setting mKey to null later drops only this
        // reference.
        mKey = userKey;
    }

    /*-------------- Setters end --------------*/

    private void unpairDevice(BluetoothDevice device) {
        /*if the device is already paired, unpair it*/
        try {
            // Calls removeBond by reflection, because it is not part of the public BluetoothDevice
            // API. Any exception is only logged, and execute still goes on to connect.
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            // getMessage may be null, which Log.e does not take as a message.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }
}
