/*
 * Runs a three-step handshake that turns on encrypted commands on the device. execute writes 0x7a
 * to ask for a nonce. The device reply fills the first half of a 16-byte nonce whose second half
 * is random bytes from the phone, and that second half is written back with the key index. When
 * that write completes, a CSvcCrypto is built from the nonce and the user key, and a final read
 * checks that the device reply decrypts. currentState, moved forward by the read and write
 * callbacks, decides which step each event belongs to, and the outcome is reported to the thread's
 * password settings.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.bratavio.beeks.sdk.constants.SystemFlags;
import com.bratavio.beeks.sdk.helper.CSvcCrypto;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;

public class SetupEncryption extends Command implements OnCharacteristicRead, OnCharacteristicWrite {

    /**
     * States only move forward: read nonce, start encryption, check encryption.
     */
    private final int STATE_READ_NONCE = 0;
    private final int STATE_START_ENC = 1;
    private final int STATE_CHECK_ENC = 2;
    private int currentState = STATE_READ_NONCE;
    byte[] mNonce = null;
    byte[] mKey = null;
    /**
     * Stored as an int but cast to a byte when sent, so the default 0xff goes out as that single
     * byte.
     */
    int mKeyIndex = 0xff; // encrypt key index sent with the setup request

    /**
     * Command to setup a byte encryption on the Beeks device
     *
     * @param beaconConfigurationThread - the beacon configuration thread
     * @param context                   - the current context
     * @param broadcastActionString     - the broadcast action string used to send broadcast back
     *                                  to the Beeks sdk
     */
    public SetupEncryption(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue();

        switch (currentState) {
            case STATE_READ_NONCE:
                // The state advances before the length check, so a bad reply still moves the
                // command out of the nonce state.
                currentState = STATE_START_ENC;
                // received 8 bytes of nonce after the response code and free count
                if (13 == value.length) {
                    ByteBuffer buff = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
                    byte respCode = buff.get();// respCode
                    int freeCount = buff.getInt();// freeCount
                    buff.get(mNonce,0,8);
                    byte[] cmdData = new byte[3 + 8];
                    cmdData[0] = 0x7a;
                    cmdData[1] = 0x00;
                    cmdData[2] = (byte) mKeyIndex;
                    // Sends the phone's random bytes mNonce[8..15] after the 0x7a, 0x00 and key
                    // index prefix.
                    System.arraycopy(mNonce, 8, cmdData, 3, 8);
                    super.writeToIOCharacteristic(cmdData, bluetoothGatt);

                } else {
                    errorInEncryptionProcess();
                    beaconConfigurationThread.setWaitingForBleCallback(false);
                }
                break;
            case STATE_CHECK_ENC:
                mKey = null;
                CSvcCrypto commandCrypto = beaconConfigurationThread.getCommandCrypto();
                // verify value
                byte[] decVal = commandCrypto.decryptRxData(value);
                // A non-null decryption counts as success; the crypto is then published through
                // SystemFlags and the thread is switched to encrypted mode.
                if (null != decVal) {
                    SystemFlags.crypto = beaconConfigurationThread.getCommandCrypto();
                    beaconConfigurationThread.setUsingEncryption(true);
                    if (beaconConfigurationThread.getPasswordSettings() != null) {
                        beaconConfigurationThread.getPasswordSettings().onSetupEncryption(true);
                    }
                } else {
                    // end encryption sending 0 length data
                    super.writeToIOCharacteristic(new byte[]{}, bluetoothGatt);

                    // clear the command crypto
                    beaconConfigurationThread.setCommandCrypto(null);
                    errorInEncryptionProcess();
                }
                beaconConfigurationThread.setWaitingForBleCallback(false);
                break;
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
        switch (currentState) {
            // Writes in the check state have no case, so the empty write sent on failure triggers
            // nothing further.
            case STATE_READ_NONCE:
                // nonce request written, read the response
                super.readIOCharacteristic(bluetoothGatt);
                break;
            case STATE_START_ENC:
                // setUserKey must be called before this point, because the key is used here and
                // then cleared.
                currentState = STATE_CHECK_ENC;
                // create the command crypto from nonce and key
                beaconConfigurationThread.setCommandCrypto(new CSvcCrypto(mNonce, mKey));
                // discard the key
                mKey = null;
                super.readIOCharacteristic(bluetoothGatt);
                break;
        }
    }

    private void errorInEncryptionProcess() {
        if (beaconConfigurationThread.getPasswordSettings() != null) {
            beaconConfigurationThread.getPasswordSettings().onSetupEncryption(false);
        }
    }

    @Override
    public void execute(BluetoothGatt mBeaconBluetoothGatt) {
        // Encryption is switched off on the thread before the exchange starts, and a fresh 16-byte
        // random nonce is made on each run.
        beaconConfigurationThread.setWaitingForBleCallback(true);
        beaconConfigurationThread.setUsingEncryption(false);
        mNonce = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(mNonce);
        byte[] command = new byte[1];
        command[0] = 0x7a; // command to get nonce
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.writeToIOCharacteristic(command, mBeaconBluetoothGatt);
    }

    public void setKeyIndex(byte index) {
        mKeyIndex = index;
    }

    public void setUserKey(byte[] key) {
        mKey = key;
    }
}
