/*
 * Reads the device's status characteristic once. It either broadcasts the raw bytes or, for a
 * default-settings request, takes the revision from them. execute subscribes to read events and
 * issues the read. onCharacteristicRead handles the reply and clears the thread's waiting flag on
 * both paths. setDefaultRequest must be called before execute to choose the second path.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Status extends Command implements OnCharacteristicRead {

	/**
	 * False by default, so a plain Status command broadcasts the reply.
	 */
	private boolean defaultRequest = false;
	
	/**
     *
	 * Construct the get status command
	 * 
	 * @param beaconConfigurationThread - the beacon configuration thread
	 * @param context - the current context 
	 * @param broadcastActionString - the broadcast action string used to send broadcast back to the Beeks sdk 
	 * 
	 * */
	public Status(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
		super(beaconConfigurationThread, context, broadcastActionString, false, true);
	}

	@Override
	public void execute(BluetoothGatt mBeaconBluetoothGatt) {
		beaconConfigurationThread.setWaitingForBleCallback(true);
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);

        super.readIOCharacteristic(mBeaconBluetoothGatt);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, int status) {
		final byte[] returnValue = characteristic.getValue();

        // The raw reply is sent unparsed, flagged as correct and as a non-set operation.
        if(!isDefaultRequest()){

            final Intent intent = new Intent(super.broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.STATUS);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returnValue);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", false);
            super.context.sendBroadcast(intent);

        }else {
            // These are absolute little-endian reads. The revision is the two bytes at offsets 17
            // and 18, so the reply must be at least 19 bytes long.
            ByteBuffer buff = ByteBuffer.wrap(returnValue);
            buff.order(ByteOrder.LITTLE_ENDIAN);
            byte beeksLevel = buff.get(1);
            short batAdc = buff.getShort(2);
            short revision = buff.getShort(17);
            beaconConfigurationThread.getDefaultSettings().setRevision(revision);
        }
	    beaconConfigurationThread.setWaitingForBleCallback(false);
	}

    public boolean isDefaultRequest() {
        return defaultRequest;
    }

    public void setDefaultRequest(boolean defaultRequest) {
        this.defaultRequest = defaultRequest;
    }
}
