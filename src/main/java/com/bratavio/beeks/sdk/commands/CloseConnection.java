package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

/**
 * This command will close the connection between the phone and beacon. This should only be done
 * after all the commands have completed.
 *
 * <p>
 * Note that write operation will also count as an operation that needs parallel preventing.
 * </p>
 */

public class CloseConnection extends Command implements OnCharacteristicWrite {
    /**
     * Sent raw after opcode 0x1E; stays 0 until setCloseType is called.
     */
    private byte type;

    public CloseConnection(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    /**
     * Writes command of closing connection to IO characteristic.
     *
     * @param gatt
     */
    @Override
    public void execute(BluetoothGatt gatt) {
        // Lowered in onCharacteristicWrite, because this command never reads a reply.
        beaconConfigurationThread.setWaitingForBleCallback(true);

        // close connection opcode followed by the close type
        final byte[] closeConnectionCommand = new byte[2];
        closeConnectionCommand[0] = 0x1E;
        closeConnectionCommand[1] = type;

        // This command only writes. No read follows, so the write callback alone clears the
        // waiting flag, whatever the write status.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);

        super.writeToIOCharacteristic(closeConnectionCommand, gatt);
    }

    public void setCloseType(byte type) {
        this.type = type;
    }

    /**
     * callback onCharacteristicWrite implemented from {@link OnCharacteristicWrite} interface.
     *
     * This method is called when write completes.
     *
     * @param gatt
     * @param characteristic
     * @param status         {@link BluetoothGatt#GATT_SUCCESS} if the  write succeeds.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // notify beaconConfigurationThread that write from callback is done
        beaconConfigurationThread.setWaitingForBleCallback(false);
    }
}
