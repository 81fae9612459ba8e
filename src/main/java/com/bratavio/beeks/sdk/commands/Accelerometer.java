/*
 * Builds opcode 0x32 accelerometer commands from stored byte fields and writes them to the IO
 * characteristic through the Command base: a one-byte get or a ten-byte set. When the write
 * completes, onCharacteristicWrite subscribes for the read event and reads the beacon's reply. The
 * reply then goes to a CommandCallback if one is set, or else into a broadcast Intent. The
 * waiting-for-callback flag on the shared configuration thread is raised in execute and lowered
 * after the read. Setters must run before execute, which copies the fields at that moment.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

public class Accelerometer extends Command implements OnCharacteristicWrite, OnCharacteristicRead {
    /**
     * Raw payload bytes sent as given; the packet interleaves motion and trans values (cfg, cfg,
     * thr, thr, dbn, dbn) rather than following this declaration order.
     */
    private byte motionCfg;
    private byte motionThr;
    private byte motionDbn;
    private byte transCfg;
    private byte transThr;
    private byte transDbn;
    private byte rateCfg;
    private byte advCycle;
    private byte enableFlags;


    /**
     * When true, only the opcode is sent so the beacon answers with its current values; the
     * broadcast reports the inverse as SET_OPERATION.
     */
    private boolean getRequest = false;

    /**
     * When set, the reply goes here instead of a broadcast; AccelerometerConfiguration relies on
     * this to chain its own result.
     */
    private CommandCallback mCommandCallback;

    public Accelerometer(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastAction) {
        super(beaconConfigurationThread, context, broadcastAction);
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        // Raised before writing so the configuration thread waits; onCharacteristicRead lowers it
        // once the reply has been read.
        beaconConfigurationThread.setWaitingForBleCallback(true);
        byte[] finalBytes;

        if (getRequest) {
            finalBytes = new byte[1];
            finalBytes[0] = (byte) 0x32;
        } else {
            finalBytes = new byte[10];
            finalBytes[0] = (byte) 0x32;
            // Payload offsets 1 to 9: motionCfg, transCfg, motionThr, transThr, motionDbn,
            // transDbn, rateCfg, advCycle, enableFlags.
            finalBytes[1] = motionCfg;
            finalBytes[2] = transCfg;
            finalBytes[3] = motionThr;
            finalBytes[4] = transThr;
            finalBytes[5] = motionDbn;
            finalBytes[6] = transDbn;
            finalBytes[7] = rateCfg;
            finalBytes[8] = advCycle;
            finalBytes[9] = enableFlags;
        }

        // Subscribing before the write ensures onCharacteristicWrite receives the completion that
        // starts the read-back.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);

        super.writeToIOCharacteristic(finalBytes, bluetoothGatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] returningValue = readCharacteristicValue(characteristic);

        // With a callback, the raw reply is passed on with status 0 and no opcode check; the
        // callback decides what counts as success.
        if (mCommandCallback != null) {
            mCommandCallback.onCommandDone(returningValue, 0);
        } else {
            Intent broadcastIntent = new Intent(broadcastActionString);
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.ACCEL_CONFIG);
            // verifyCommand compares the reply against the 0x32 opcode to fill the correctness
            // flag.
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", EncryptUtilis.verifyCommand((byte) 0x32, returningValue));
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", !getRequest);

            context.sendBroadcast(broadcastIntent);


        }
        beaconConfigurationThread.setWaitingForBleCallback(false);

    }


    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Write completion chains straight into reading the IO characteristic, so the reply
        // arrives in onCharacteristicRead.
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    public void setCommandCallback(CommandCallback commandCallback) {
        mCommandCallback = commandCallback;
    }

    public void setEnableFlags(byte enableFlags) {
        this.enableFlags = enableFlags;
    }

    public void setMotionCfg(byte motionCfg) {
        this.motionCfg = motionCfg;
    }

    public void setMotionThr(byte motionThr) {
        this.motionThr = motionThr;
    }

    public void setMotionDbn(byte motionDbn) {
        this.motionDbn = motionDbn;
    }

    public void setTransCfg(byte transCfg) {
        this.transCfg = transCfg;
    }

    public void setTransThr(byte transThr) {
        this.transThr = transThr;
    }

    public void setTransDbn(byte transDbn) {
        this.transDbn = transDbn;
    }

    public void setRateCfg(byte rateCfg) {
        this.rateCfg = rateCfg;
    }

    public void setAdvCycle(byte advCycle) {
        this.advCycle = advCycle;
    }

    public void setGetRequest(boolean getRequest) {
        this.getRequest = getRequest;
    }

}
