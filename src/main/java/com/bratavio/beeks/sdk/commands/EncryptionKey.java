/*
 * Writes a 0x7A 0x03 command carrying a new key to the I/O characteristic, reads the
 * characteristic, and passes a pass/fail result to the thread's password settings. The write
 * callback subscribes for the read and starts it. The read callback clears the waiting flag that
 * execute set.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.bratavio.beeks.sdk.helper.EncryptUtilis;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicRead;
import com.bratavio.beeks.sdk.interfaces.OnCharacteristicWrite;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

/**
 * Sends a new key and reads back the reply, then reports the outcome to the password settings.
 */
public class EncryptionKey extends Command implements OnCharacteristicWrite, OnCharacteristicRead {

	private byte[] key;

	public EncryptionKey(BeaconConfigurationThread beaconConfigurationThread,
			Context context, String broadcastActionString) {
		super(beaconConfigurationThread, context, broadcastActionString);
	}

	@Override
	public void execute(BluetoothGatt mBluetoothGatt) {
		// Without password settings nothing is written and the waiting flag is left as it was.
		if (beaconConfigurationThread.getPasswordSettings() != null) {
			beaconConfigurationThread.setWaitingForBleCallback(true);
			// The array holds two header bytes plus up to 16 key bytes; setKey must be called
			// first, a shorter key leaves trailing zeros and a longer one overruns the array.
			byte[] command = new byte[18];

			command[0] = (byte) 0x7A;
			command[1] = (byte) 0x03;

			for (int i = 0; i < key.length; i++) {
				command[i + 2] = key[i];
			}

			beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
			super.writeToIOCharacteristic(command, mBluetoothGatt);
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		byte[] value = readCharacteristicValue(characteristic);
		// The flag is cleared before the result is reported, also when the read failed.
		beaconConfigurationThread.setWaitingForBleCallback(false);
		if (beaconConfigurationThread.getPasswordSettings() != null) {
			// Success needs a good read and the reply opcode 0x7A | 0x80.
			beaconConfigurationThread.getPasswordSettings().onSetNewUserKey(
					status == BluetoothGatt.GATT_SUCCESS && EncryptUtilis.verifyCommand((byte) 0x7A, value));
		}
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
		super.readIOCharacteristic(gatt);
	}

	public void setKey(byte[] key) {
		this.key = key;
	}
}
