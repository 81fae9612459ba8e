/*
 * Reads or sets advertising and connection timing with opcode 0x19: a one-byte get or a 17-byte
 * set built from little-endian byte arrays. For a set, execute first overwrites the advertising
 * interval, energy-saving interval, connected interval and both transmission bytes with the
 * thread's DefaultSettings. Only the disconnect interval and the two timeouts therefore come from
 * callers. After the write, the reply is read back. In normal mode the reply is broadcast; in
 * default mode it is parsed into DefaultSettings, which later set commands reuse.
 * setDisconnectInterval must run before setDisconnectIntervalTimeout, because the timeout is
 * divided by the stored step count.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.DefaultSettings;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AdvSettings extends Command implements OnCharacteristicWrite, OnCharacteristicRead {
    /**
     * Byte arrays hold little-endian encodings filled by the setters; execute copies them byte by
     * byte into fixed packet offsets.
     */
    private byte[] advertisementInterval;
    private byte[] disconnectInterval;
    // Optional data for Energy-saving mode
    private byte[] energySavingAdvertisementInterval;
    /**
     * Allocated as four bytes, but only the first two carry a value and only those two are sent.
     */
    private byte[] disconnectIntervalTimeout;
    private byte[] advertisementIntervalTimeout;

    private byte[] connectedInterval;
    private byte channelAndPower;
    private byte connectedTransmissionConfiguration;


    private boolean getRequest = false;
    private boolean defaultRequest = false;

    /**
     * Step count from the last setDisconnectInterval call (1/800 s units), kept as the divisor for
     * the disconnect timeout; defaults to 1.
     */
    private short disconnectIntervalCalc = 0x0001;


    public AdvSettings(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastAction) {
        super(beaconConfigurationThread, context, broadcastAction);
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        beaconConfigurationThread.setWaitingForBleCallback(true);
        byte[] finalBytes;

        /**
         * a get request only reads the current settings from the beacon
         */
        if (getRequest) {
            finalBytes = new byte[1];
            finalBytes[0] = (byte) 0x19;
        } else {
            finalBytes = new byte[17];
            // DefaultSettings values replace anything set earlier through these setters, so caller
            // values for these five fields are lost on a set.
            DefaultSettings defaultSettings = beaconConfigurationThread.getDefaultSettings();

            /**
             * the current default settings are taken over through the setter methods first
             */
            setAdvertisementInterval(defaultSettings.getAdvertisementInterval());
            setEnergySavingAdvertisementInterval(defaultSettings.getEnergySavingAdvertisementInterval());
            setConnectedInterval(defaultSettings.getConnectedInterval());
            setChannelAndPower(defaultSettings.getTransmissionConfiguration());
            setConnectedTransmissionConfiguration(defaultSettings.getConnectedTransmissionConfiguration());

            /**
             * build the command bytes
             */
            finalBytes[0] = (byte) 0x19;
            // Offsets: 1-2 advertising interval, 3-4 disconnect interval, 5-6 energy-saving
            // interval, 7-8 disconnect timeout, 9-12 advertising timeout, 13-14 connected
            // interval, 15 and 16 transmission bytes.
            finalBytes[1] = advertisementInterval[0];
            finalBytes[2] = advertisementInterval[1];
            // The disconnect interval and both timeouts have no default here; their setters must
            // have run before a set request, as execute copies from the arrays directly.
            finalBytes[3] = disconnectInterval[0];
            finalBytes[4] = disconnectInterval[1];
            finalBytes[5] = energySavingAdvertisementInterval[0];
            finalBytes[6] = energySavingAdvertisementInterval[1];
            finalBytes[7] = disconnectIntervalTimeout[0];
            finalBytes[8] = disconnectIntervalTimeout[1];
            finalBytes[9] = advertisementIntervalTimeout[0];
            finalBytes[10] = advertisementIntervalTimeout[1];
            finalBytes[11] = advertisementIntervalTimeout[2];
            finalBytes[12] = advertisementIntervalTimeout[3];
            finalBytes[13] = connectedInterval[0];
            finalBytes[14] = connectedInterval[1];
            finalBytes[15] = channelAndPower;
            finalBytes[16] = connectedTransmissionConfiguration;
        }
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);

        super.writeToIOCharacteristic(finalBytes, bluetoothGatt);
    }


    /**
     * Stored low byte first, e.g. 160 (0x00A0) becomes {0xA0, 0x00}.
     */
    public void setAdvertisementInterval(short advertisementInterval) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putShort(advertisementInterval);
        this.advertisementInterval = byteBuffer.array();
    }

    /**
     * Seconds become 1/800 s steps, e.g. 2.5 s gives 2000 steps (0x07D0), stored as {0xD0, 0x07}.
     */
    public void setDisconnectInterval(float disconnectInterval) {

        // Kept in the field because setDisconnectIntervalTimeout divides by this step count.
        this.disconnectIntervalCalc = secondsToIntervalSteps(disconnectInterval);

        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putShort(disconnectIntervalCalc);
        this.disconnectInterval = byteBuffer.array();
    }

    public void setEnergySavingAdvertisementInterval(short energySavingAdvertisementInterval) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putShort(energySavingAdvertisementInterval);
        this.energySavingAdvertisementInterval = byteBuffer.array();
    }


    /**
     * Expresses the timeout as a count of disconnect intervals: e.g. 60 s with 2000 steps gives
     * 48000 / 2000 = 24, stored as {0x18, 0x00, 0, 0}.
     */
    public void setDisconnectIntervalTimeout(float timeout) {

        // a disconnect interval of 0 would divide by zero, so the timeout steps fall back to 1
        short disconnectIntervalCalc2;
        if(disconnectIntervalCalc != 0) {
            disconnectIntervalCalc2 = (short) Math.round(((timeout * 800) / disconnectIntervalCalc));
        }else{
            disconnectIntervalCalc2 = 1;
        }
        //if smaller than 1 enter 1
        disconnectIntervalCalc2 = disconnectIntervalCalc2 < 1 ? 1: disconnectIntervalCalc2;

        // The last two bytes stay zero; only the two short bytes reach the packet.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        byteBuffer.putShort(disconnectIntervalCalc2);
        this.disconnectIntervalTimeout = byteBuffer.array();
    }

    /**
     * Seconds times 800 as a 32-bit step count, e.g. 10 s gives 8000 (0x1F40), stored as {0x40,
     * 0x1F, 0x00, 0x00}.
     */
    public void setAdvertisementIntervalTimeout(float timeout) {
        int timeoutSteps = Math.round((timeout * 800f));
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(timeoutSteps);
        this.advertisementIntervalTimeout = byteBuffer.array();
    }

    public void setConnectedInterval(short connectedInterval) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putShort(connectedInterval);
        this.connectedInterval = byteBuffer.array();
    }

    public void setChannelAndPower(byte channelAndPower) {
        this.channelAndPower = channelAndPower;
    }

    public void setConnectedTransmissionConfiguration(byte connectedTransmissionConfiguration) {
        this.connectedTransmissionConfiguration = connectedTransmissionConfiguration;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] returningValue = readCharacteristicValue(characteristic);

        if (!defaultRequest) {
            // A null reply counts as incorrect; otherwise the first byte must be 0x99.
            boolean correctCommand = returningValue != null && returningValue[0] == (byte) 0x99;

            Intent broadcastIntent = new Intent(broadcastActionString);
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.ADV_SETTINGS);
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", correctCommand);
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", !getRequest);
            context.sendBroadcast(broadcastIntent);
            beaconConfigurationThread.setWaitingForBleCallback(false);

        } else {
            /**
             * the command is a default use case
             */
            ByteBuffer returningValueByteBuffer = null;
            // With no reply, DefaultSettings stays unchanged, but the waiting flag is still
            // lowered below.
            if (returningValue != null) {
                returningValueByteBuffer = ByteBuffer.wrap(returningValue);
                // Little-endian, matching how the setters encode the same fields.
                returningValueByteBuffer.order(ByteOrder.LITTLE_ENDIAN);

                /**
                 * skip the command byte
                 */
                returningValueByteBuffer.get();

                /**
                 * read the values for the advertisement settings
                 */
                beaconConfigurationThread.getDefaultSettings().setAdvertisementInterval(returningValueByteBuffer.getShort());
                // Reads follow the same layout as the set packet; the disconnect timeout is read
                // as two bytes, matching the two that are sent.
                beaconConfigurationThread.getDefaultSettings().setDisconnectInterval(returningValueByteBuffer.getShort());
                beaconConfigurationThread.getDefaultSettings().setEnergySavingAdvertisementInterval(returningValueByteBuffer.getShort());
                beaconConfigurationThread.getDefaultSettings().setDisconnectIntervalTimeout(returningValueByteBuffer.getShort());
                beaconConfigurationThread.getDefaultSettings().setAdvertisementIntervalTimeout(returningValueByteBuffer.getInt());
                beaconConfigurationThread.getDefaultSettings().setConnectedInterval(returningValueByteBuffer.getShort());
                beaconConfigurationThread.getDefaultSettings().setTransmissionConfiguration(returningValueByteBuffer.get());
                beaconConfigurationThread.getDefaultSettings().setConnectedTransmissionConfiguration(returningValueByteBuffer.get());
            }
            // Lowered on both the parsed and the null-reply paths, so the queue is not left
            // waiting.
            beaconConfigurationThread.setWaitingForBleCallback(false);
        }
    }

    public void setGetRequestMode(boolean get) {
        getRequest = get;
    }

    /**
     * True makes the reply update DefaultSettings instead of being broadcast.
     */
    public void setDefaultRequest(boolean defaultRequest) {
        this.defaultRequest = defaultRequest;
    }

    /**
     * Zero returns 0 steps, which makes setDisconnectIntervalTimeout fall back to 1; any other
     * value is multiplied by 800 and clamped to 8..65535. For example, 0.005 s gives 4, raised to
     * 8, and 100 s gives 80000, capped at 65535.
     */
    private short secondsToIntervalSteps(float timeInSeconds) {
        if (timeInSeconds == 0) {
            return 0x0000;
        }

        float timeInSteps = (float) (timeInSeconds * 800.0);
        if (timeInSteps > 65535) {
            timeInSteps = 65535;
        } else if (timeInSteps < 8) {
            timeInSteps = 8;
        }

        // The short cast keeps the 16-bit pattern, so 65535 is stored as -1 but still encodes as
        // {0xFF, 0xFF}.
        return (short) Math.round(timeInSteps);
    }
}
