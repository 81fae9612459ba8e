/*
 * Sets or queries the Eddystone-TLM frame with the same write-then-read exchange as the other
 * commands. execute builds a 3-byte query or a 9-byte set frame that enables or disables TLM
 * according to bEnable, and writes it to the IO characteristic. The write callback triggers a
 * read. The read callback broadcasts the reply, its verification result and whether the operation
 * was a set.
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

/**
 * For Eddystone-TLM, the data type following the header type is the frame type. It should be
 * 0x20 for TLM frames.
 * For Eddystone-UID, the following data type is frame type, which should be 0x00 for UID frames.
 */
public class EddystoneTlm extends Command implements
        OnCharacteristicWrite, OnCharacteristicRead {
	
    /**
     * Defaults to false, so a set without setEnable(true) sends the disable frame.
     */
    private boolean bEnable;
    
    /**
     * When true, execute sends the 3-byte query instead of a set frame; the broadcast reports
     * SET_OPERATION as the negation of this flag.
     */
    private boolean getRequest = false;

    public EddystoneTlm(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
        bEnable = false;
    }
    
    public void setEnable(boolean bEnable) {
    	this.bEnable = bEnable;
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        byte[] returnedValue = readCharacteristicValue(characteristic);

        Intent intent = new Intent(broadcastActionString);

        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.BEACON_ADV_EDDYSTONE_TLM);
        // Correctness comes from EncryptUtilis.verifyCommand given 0x29, the opcode that starts
        // every frame this class sends.
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", EncryptUtilis.verifyCommand((byte) 0x29, returnedValue));
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returnedValue);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", !getRequest);

        context.sendBroadcast(intent);

        beaconConfigurationThread.setWaitingForBleCallback(false);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        beaconConfigurationThread.subscribeToOnCharacteristicReadEvent(this);
        //will trigger onCharacteristicRead when it is received
        super.readIOCharacteristic(gatt);
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {

        beaconConfigurationThread.setWaitingForBleCallback(true);


        //Eddystone TLM is only supported from revision 382 on
        if (beaconConfigurationThread.getDefaultSettings().getRevision() < 382) {
            beaconConfigurationThread.setWaitingForBleCallback(false);
            return ;
        }

        byte[] command;

        if (getRequest) {
            command = new byte[3];
            command[0] = (byte) 0x29;
            command[1] = (byte) 0x22;
            command[2] = (byte) 0x02;
        }
        else {
	        // Both set frames share their first seven bytes and differ from byte 7 on: 0x20 0x20
	        // enables, 0xFF disables.
	        if (bEnable == true) {
	            command = new byte[9];
	
	            command[0] = (byte) 0x29;
	            command[1] = (byte) 0x22;
	            command[2] = (byte) 0x02;//action
	            command[3] = (byte) 0x01;//set/enable
	            command[4] = (byte) 0x00;//length
	            command[5] = (byte) 0x00;//data type:INT8,ABS,RW
	            command[6] = (byte) 0x00;//offset
	            command[7] = (byte) 0x20;//TLM frame type
	            command[8] = (byte) 0x20;
	        } else {
	        	
	            //disable the TLM
	            command = new byte[9];
	            command[0] = (byte) 0x29;
	            command[1] = (byte) 0x22;
	            command[2] = (byte) 0x02;//action
	            command[3] = (byte) 0x01;//set/enable
	            command[4] = (byte) 0x00;//length
	            command[5] = (byte) 0x00;//data type:INT8,ABS,RW
	            command[6] = (byte) 0x00;//offset
	            command[7] = (byte) 0xFF;//set to 0xFF to disable eddystone
        	}
        }

        // Subscribing before the write means the write callback never arrives with no listener.
        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(command, bluetoothGatt);
    }

}
