/*
 * Gets or sets the iBeacon UUID by writing a 0x29 0x10 command to the I/O characteristic and
 * reading the reply once the write callback fires. The read callback broadcasts the reply as
 * BEACON_ADV_UUID with a command check, the raw bytes and whether this was a set. Only then does
 * it clear the waiting flag raised in execute.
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

public class IBeaconUuid extends Command implements OnCharacteristicWrite,OnCharacteristicRead {

	private boolean getRequest = false;

	private byte[] uuid;

	public IBeaconUuid(BeaconConfigurationThread beaconConfigurationThread,
			Context context, String broadcastActionString) {
		super(beaconConfigurationThread, context, broadcastActionString);
	}


	/**
	 * Must be called before a set is executed; the array is stored as given.
	 */
	public void setUuid(byte[] uuid) {
		this.uuid = uuid;
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		byte[] characteristicValue = readCharacteristicValue(characteristic);
		Intent updateUI = new Intent(broadcastActionString);
		updateUI.putExtra(
				"com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE",
				BroadcastIntentType.BEACON_ADV_UUID);
		updateUI.putExtra(
				"com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT",
				EncryptUtilis.verifyCommand((byte) 0x29, characteristicValue));
		updateUI.putExtra(
				"com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE",
				characteristicValue);
		updateUI.putExtra(
				"com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION",
				!getRequest);
		context.sendBroadcast(updateUI);

		beaconConfigurationThread.setWaitingForBleCallback(false);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
		super.readIOCharacteristic(gatt);
	}

	@Override
	public void execute(BluetoothGatt mBluetoothGatt) {
		beaconConfigurationThread.setWaitingForBleCallback(true);
		byte[] command = null;
		if (getRequest) {
			//get
			command = new byte[2];

			command[0] = (byte) 0x29;
			command[1] = (byte) 0x10;
		} else {
			//set
			command = new byte[18];

			command[0] = (byte) 0x29;
			command[1] = (byte) 0x10;
			
			for (int i = 0; i < uuid.length; i++) {
				command[i+2] = uuid[i];
			}
		}
		beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
		super.writeToIOCharacteristic(command, mBluetoothGatt);
	}

	public void setGetRequestMode(boolean getRequest) {
		this.getRequest = getRequest;
	}


}
