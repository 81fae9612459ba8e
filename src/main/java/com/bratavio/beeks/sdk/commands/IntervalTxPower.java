/*
 * Gets or sets, for one advertisement type, the standard and energy-saving advertising intervals
 * and TX power through a 0x29 0x01 command on the I/O characteristic. execute writes the command
 * and the write callback starts a read. The read callback hands the reply to a CommandCallback, or
 * broadcasts it as BEACON_ADV_TX_INTERVAL when none is set. The waiting flag raised in execute is
 * cleared after either path.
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

public class IntervalTxPower extends Command implements OnCharacteristicWrite,
		OnCharacteristicRead {

	private byte txEnergySaving;
	private byte txStandard;
	private float advRateEnergySaving;
	private float advRateStandard;
	private byte advertisementType;
	private boolean getRequest = false;

	/**
	 * When set, this replaces the broadcast; it gets the raw reply with status 0 and no command
	 * check.
	 */
	private CommandCallback mCommandCallback;

	public IntervalTxPower(BeaconConfigurationThread beaconConfigurationThread,
			Context context, String broadcastActionString) {
		super(beaconConfigurationThread, context, broadcastActionString);

	}

	@Override
	public void execute(BluetoothGatt mBluetoothGatt) {
		beaconConfigurationThread.setWaitingForBleCallback(true);
		byte[] command;
		// A get sends the header plus the advertisement type; a set adds, for each mode, a 16-bit
		// interval low byte first followed by its TX power byte, standard mode first.
		if (getRequest) {
			// get
			command = new byte[3];
			command[0] = (byte) 0x29;
			command[1] = (byte) 0x01;
			command[2] = advertisementType;
		} else {
			// set
			command = new byte[9];
			command[0] = (byte) 0x29;
			command[1] = (byte) 0x01;
			command[2] = advertisementType;


			// The cast to short keeps the bit pattern: 65535 becomes -1, but the masks below still
			// yield 0xFF, 0xFF.
			short standardAdvInInt = (short) intervalSecToAdv(advRateStandard);
			short energySavingAdvInInt = (short) intervalSecToAdv(advRateEnergySaving);
			command[3] = (byte) (standardAdvInInt & 0xFF);
			command[4] = (byte) ((standardAdvInInt >> 8) & 0xFF);
			command[5] = txStandard;
			command[6] = (byte) (energySavingAdvInInt & 0xFF);
			command[7] = (byte) ((energySavingAdvInInt >> 8) & 0xFF);
			command[8] = txEnergySaving;
		}
		beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
		super.writeToIOCharacteristic(command, mBluetoothGatt);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		byte[] result = readCharacteristicValue(characteristic);
		if(mCommandCallback != null){
			mCommandCallback.onCommandDone(result, 0);
		}else{
			Intent updateUI = new Intent(broadcastActionString);
			updateUI.putExtra(
					"com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE",
					BroadcastIntentType.BEACON_ADV_TX_INTERVAL);
			updateUI.putExtra(
					"com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT",
					EncryptUtilis.verifyCommand((byte) 0x29, result));
			updateUI.putExtra(
					"com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE",
					result);
			updateUI.putExtra(
					"com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION",
					!getRequest);
			context.sendBroadcast(updateUI);
		}
		beaconConfigurationThread.setWaitingForBleCallback(false);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {

		beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
		super.readIOCharacteristic(gatt);
	}

	public void setTxEnergySaving(byte txEnergySaving) {
		this.txEnergySaving = txEnergySaving;
	}

	public void setTxStandard(byte txStandard) {
		this.txStandard = txStandard;
	}

	public void setAdvRateEnergySaving(float advRateEnergySaving) {
		this.advRateEnergySaving = advRateEnergySaving;
	}

	public void setAdvRateStandard(float advRateStandard) {
		this.advRateStandard = advRateStandard;
	}

	public void setAdvertisementType(byte advertisementType) {
		this.advertisementType = advertisementType;
	}

	public void setGetRequestMode(boolean getRequest) {
		this.getRequest = getRequest;
	}

	/**
	 * Converts seconds to device units by multiplying by 1600; an input of exactly 0 stays 0 and
	 * skips the lower bound. For example 0.1 s gives 160 (bytes 0xA0, 0x00), 0.005 s gives 8 which
	 * is raised to 16, and 100 s gives 160000 which is lowered to 65535. Negative input also ends
	 * at 16.
	 */
	private int intervalSecToAdv(float advTo) {
		int advInInt = 0;
		if (0 == advTo) {
			advInInt = 0;
		} else {
			float advFactor = (float) 1600.0;

			float advInFloat = advTo * advFactor;
			// clamp to the range 16..65535
			if (advInFloat > 65535) {
				advInFloat = 65535;
			} else if (advInFloat < 16) {
				advInFloat = 16;
			}
			// Math.round on the bounded float gives the nearest integer: 0.0153 s gives 24.48,
			// which becomes 24.
			advInInt = Math.round(advInFloat);
		}
		return advInInt;
	}

    public void setCommandCallback(CommandCallback callback) {
		this.mCommandCallback = callback;
	}

}
