/*
 * Changes or clears the beacon password by chaining other commands on the shared
 * BeaconConfigurationThread. A null or empty password queues a LockEncryptionKey with operation
 * mode false; otherwise StatusEncryption is queued. Each on* method reacts to a step's result by
 * queuing the next command: key derivation with EncryptionKey, then StopEncryption, then
 * SetupEncryption with the derived key, then a LockEncryptionKey with mode true. A failed step, or
 * onLockEncryption with lockState false, ends in onPasswordChange, which broadcasts the outcome.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

/**
 * chain multiple commands
 */

public class PasswordSettings extends Command {


    /**
     * A null or empty value takes the clearing branch in execute; any other value starts the key
     * chain.
     */
    private String password;
    /**
     * Key derived in startEncryption and handed to SetupEncryption in onStopEncryption, so
     * derivation must have succeeded before that step.
     */
    private byte[] encryptedKey;

    public PasswordSettings(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        try {
            // Registers this instance with the thread before any step is queued.
            beaconConfigurationThread.setPasswordSettings(this);
            if (password == null || password.isEmpty()) {
                LockEncryptionKey lockEncryptionKey = new LockEncryptionKey(beaconConfigurationThread, context, broadcastActionString);
                lockEncryptionKey.setOperationMode(false);
                beaconConfigurationThread.addToQueue(lockEncryptionKey);
            } else {
                StatusEncryption statusEncryption = new StatusEncryption(beaconConfigurationThread, context, broadcastActionString);
                beaconConfigurationThread.addToQueue(statusEncryption);
            }
        }
        catch (Exception e){
            // Exceptions are only printed, and no result is broadcast in that case.
            e.printStackTrace();
        }
    }

    public void onReadStatus(boolean encryptionMode){
        // True queues the same mode-false LockEncryptionKey as the empty-password branch, but with
        // the callback flag set; false skips that step and derives the key at once.
        if(encryptionMode){
            LockEncryptionKey lockEncryptionKey = new LockEncryptionKey(beaconConfigurationThread, context, broadcastActionString);
            lockEncryptionKey.setOperationMode(false);
            lockEncryptionKey.setCallBack(true);
            beaconConfigurationThread.addToQueue(lockEncryptionKey);
        }
        else{
            startEncryption();
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }

    }

    public void onSetNewUserKey(boolean success){
        if(success){
            StopEncryption stopEncryption = new StopEncryption(beaconConfigurationThread, context, broadcastActionString);
            beaconConfigurationThread.addToQueue(stopEncryption);

        }
        else{
            // A failed step clears the waiting flag and broadcasts failure; success moves on to
            // StopEncryption.
            beaconConfigurationThread.setWaitingForBleCallback(false);
            onPasswordChange(false);
        }
    }

    public void onStopEncryption(boolean success){
        if(success){
            SetupEncryption setupEncryption = new SetupEncryption(beaconConfigurationThread, context, broadcastActionString);
            setupEncryption.setUserKey(encryptedKey);
            // The fixed key index 4 is passed along with the derived key.
            setupEncryption.setKeyIndex((byte)4);
            beaconConfigurationThread.addToQueue(setupEncryption);

        }
        else{
            beaconConfigurationThread.setWaitingForBleCallback(false);
            onPasswordChange(false);
        }
    }

    public void onSetupEncryption(boolean success){
        if(success){
            // The waiting flag is cleared before the final LockEncryptionKey, with operation mode
            // true, is queued.
            beaconConfigurationThread.setWaitingForBleCallback(false);
            LockEncryptionKey lockEncryptionKey = new LockEncryptionKey(beaconConfigurationThread, context, broadcastActionString);
            lockEncryptionKey.setOperationMode(true);
            beaconConfigurationThread.addToQueue(lockEncryptionKey);
        }
        else{
            beaconConfigurationThread.setWaitingForBleCallback(false);
            onPasswordChange(false);
        }
    }

    public void startEncryption(){
        try {
            EncryptionKey encryptionKey = new EncryptionKey(beaconConfigurationThread, context, broadcastActionString);
            // toCharArray is called on password, so it must be non-null when this runs.
            byte[] userKey = EncryptUtilis.generateKey(password.toCharArray(), new byte[]{0x00,0x00,0x00,0x00,0x00,0x00});
            encryptionKey.setKey(userKey);
            encryptedKey = userKey;
            beaconConfigurationThread.addToQueue(encryptionKey);
        }
        catch (NoSuchAlgorithmException e){
            // On a derivation failure nothing is queued, encryptedKey keeps its earlier value and
            // no broadcast is sent.
            e.printStackTrace();
        }
        catch (InvalidKeySpecException e){
            e.printStackTrace();
        }

    }
    public void onLockEncryption(boolean success, boolean lockState){
        beaconConfigurationThread.setWaitingForBleCallback(false);
        // With lockState true, key derivation starts again; otherwise success becomes the final
        // password-change result.
        if(lockState){
            startEncryption();
        }
        else{
            onPasswordChange(success);
        }

    }
    /**
     * The two broadcasts differ only in the RETURNING_COMMAND_CORRECT flag.
     */
    public void onPasswordChange(boolean success){
        if(success){
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.PASSWORD_CHANGE);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            context.sendBroadcast(intent);
        }
        else{
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.PASSWORD_CHANGE);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
            context.sendBroadcast(intent);
        }
    }

    public void setPassword(String password){
        this.password = password;
    }
}
