/*
 * Sets or queries the Eddystone-UID frame and picks one of two frame layouts by firmware revision.
 * Revisions above 381 use the 0x29 0x22 form with slot byte 0x01; older ones use the 0x29 0x21
 * form. In set mode the UUID bytes are copied in after an 8-byte header. The write callback then
 * reads the IO characteristic, and the read callback broadcasts the reply with its verification
 * result and the set flag.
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
public class EddystoneUid extends Command implements
        OnCharacteristicWrite, OnCharacteristicRead {

    /**
     * Copied in from command index 8. It can be at most 16 bytes in the newer 24-byte frame and at
     * most 18 in the older 26-byte frame, or the copy throws; a null value throws in set mode.
     */
    private byte[] uuid;
    
    private boolean getRequest = false;

    public EddystoneUid(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    public void setUuid(byte[] uuid) {
        this.uuid = uuid;
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        byte[] returnedValue = readCharacteristicValue(characteristic);

        Intent intent = new Intent(broadcastActionString);

        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.BEACON_ADV_EDDYSTONE_UID);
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

        byte[] command;

        // Read once; the threshold of 381 picks the layout for queries and sets alike.
        short revision = beaconConfigurationThread.getDefaultSettings().getRevision();
        
        if (getRequest) {
            
            // Query frames are 3 bytes in the newer form and 2 bytes in the older one.
            if ( revision > 381 ) {
                command = new byte[3];
                command[0] = (byte) 0x29;
                command[1] = (byte) 0x22;
                command[2] = (byte) 0x01;
            } else {
                command = new byte[2];
                command[0] = (byte) 0x29;
                command[1] = (byte) 0x21;
            }
        }
        else {
            
	        if ( revision > 381 ) {
	        	
		        // 8 header bytes plus a 16-byte UUID make the 24 bytes.
		        command = new byte[24];
	
		        command[0] = (byte) 0x29;
		        command[1] = (byte) 0x22;
		        command[2] = (byte) 0x01;//action
		        command[3] = (byte) 0x01;//set/enable
		        command[4] = (byte) 0x00;//length
		        command[5] = (byte) 0x00;//data type:INT8,ABS,RW
		        command[6] = (byte) 0x00;//offset
		        command[7] = (byte) 0x00;//frame byte I
	        } else {
	        	// 8 header bytes, a 16-byte UUID and 2 trailing zero bytes make the 26 bytes; the
	        	// trailing zeros are written explicitly even though allocation already leaves them
	        	// 0.
	        	command = new byte[26];
	
		        command[0] = (byte) 0x29;
		        command[1] = (byte) 0x21;
		        command[2] = (byte) 0xAA;
		        command[3] = (byte) 0xFE;
		        command[4] = (byte) 0x01;
		        command[5] = (byte) 0x28;
		        command[6] = (byte) 0x28;//intermediate tx power, not applied for EDD UID
		        command[7] = (byte) 0x28;//tx power level
		        // 2 trailing bytes of 0
		        command[ 24 ] = 0;
		        command[ 25 ] = 0;
	        }
	
	
	        // A UUID shorter than 16 bytes leaves the remaining UUID positions at 0.
	        for (int i = 0; i < uuid.length; i++) {
	            command[i + 8] = uuid[i];
	        }
        }

        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(command, bluetoothGatt);
    }



    /**
     * true makes the next execute send a query; the broadcast's SET_OPERATION is the negation of
     * this flag.
     */
    public void setGetRequestMode(boolean getRequestMode) {
        this.getRequest = getRequestMode;
    }

}
