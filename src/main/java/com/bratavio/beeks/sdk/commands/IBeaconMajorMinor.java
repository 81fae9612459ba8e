/*
 * Gets or sets the iBeacon major and minor by writing a 0x29 0x11 command to the I/O
 * characteristic and reading the reply. The write callback starts the read. The read callback
 * broadcasts the reply with its type, a command check and whether it was a set, then clears the
 * waiting flag set in execute. setMajor and setMinor must be called before a set is executed.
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

public class IBeaconMajorMinor extends Command implements OnCharacteristicWrite,OnCharacteristicRead {
	private byte[] major;	
	private byte[] minor;	

	/**
	 * False, the default, makes execute write the values; true sends a get and marks the broadcast
	 * as not a set.
	 */
	private boolean getRequest = false;


	public IBeaconMajorMinor(BeaconConfigurationThread beaconConfigurationThread,
			Context context, String broadcastActionString) {
		super(beaconConfigurationThread, context, broadcastActionString);
	}

	@Override
	public void execute(BluetoothGatt mBluetoothGatt) {
		beaconConfigurationThread.setWaitingForBleCallback(true);
		byte[] command;
		// A get sends only the two header bytes; a set appends major and minor, each high byte
		// first, then four fixed bytes.
		if (getRequest) {
			//get
			command = new byte[2];

			command[0] = (byte) 0x29;
			command[1] = (byte) 0x11;
		} else {
			//set
			command = new byte[10];

			command[0] = (byte) 0x29;
			command[1] = (byte) 0x11;
			
			command[2] = major[0];
			command[3] = major[1];
			command[4] = minor[0];
			command[5] = minor[1];


			command[6] = (byte) 0x01;
			command[7] = (byte) 0xF6;
			command[8] = (byte) 0xF6;
			command[9] = (byte) 0xF6;
		}
		beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
		super.writeToIOCharacteristic(command, mBluetoothGatt);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
		super.readIOCharacteristic(gatt);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		byte[] characteristicValue = readCharacteristicValue(characteristic);
		Intent updateUI = new Intent(broadcastActionString);
		updateUI.putExtra(
				"com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE",
				BroadcastIntentType.BEACON_ADV_MAJOR_MINOR);
		updateUI.putExtra(
				"com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT",
				EncryptUtilis.verifyCommand((byte) 0x29, characteristicValue));
		updateUI.putExtra(
				"com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE",
				characteristicValue);
		updateUI.putExtra(
				"com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION",
				!getRequest);
		// The read's GATT status is not included in the broadcast.
		context.sendBroadcast(updateUI);

		beaconConfigurationThread.setWaitingForBleCallback(false);
	}

	public void setGetRequestMode(boolean getRequest) {
		this.getRequest = getRequest;
	}

	/**
	 * Splits the value big-endian into 16 bits: 300 gives 0x01, 0x2C; values above 65535 keep only
	 * their low 16 bits, so 65536 becomes 0x00, 0x00.
	 */
	public void setMajor(int major) {
		this.major = new byte[2];
		this.major[0] = (byte) ((major >> 8) & 0xFF);
		this.major[1] = (byte) (major & 0xFF);
	}

	/**
	 * Uses the same encoding as setMajor.
	 */
	public void setMinor(int minor) {
		this.minor = new byte[2];
		this.minor[0] = (byte) ((minor >> 8) & 0xFF);
		this.minor[1] = (byte) (minor & 0xFF);
	}



}
