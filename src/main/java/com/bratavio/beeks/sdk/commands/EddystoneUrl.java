/*
 * Sets or queries the beacon's Eddystone-URL frame, compressing the URL into scheme and suffix
 * codes on write and expanding them on read. execute picks a frame layout by firmware revision,
 * above 381 or not. In set mode it appends the output of parseURLToCommand, which finds codes in
 * the two lookup tables through EddystoneUrlComponent. The write callback triggers a read, and the
 * read callback strips the revision's header, decodes the URL with the same tables and broadcasts
 * it.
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

import java.nio.ByteBuffer;
import java.util.Arrays;

public class EddystoneUrl extends Command implements
        OnCharacteristicWrite, OnCharacteristicRead {
    private String url;
    private String[] uriTypeStrings = {"http://www.", "https://www.", "http://", "https://", "urn:uuid:"};
    /**
     * The index is the encoded byte; each suffix with a slash comes before its bare form, so
     * ".com/" wins over ".com".
     */
    private String[] uriKeyStrings = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/", ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};
    
    private boolean getRequest = false;

    public EddystoneUrl(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
    }

    public void setURL(String url) {
        this.url = url;
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        byte[] returnedValue = readCharacteristicValue(characteristic);
        
        Intent intent ;

        boolean correct = EncryptUtilis.verifyCommand((byte) 0x29, returnedValue);
    	String urlDecoded = "";
        	
        	try {
        		short revision = beaconConfigurationThread.getDefaultSettings().getRevision();
        		int nPos = 0;
        		ByteBuffer wrapped = ByteBuffer.wrap(returnedValue);

        		// Newer replies must have frame type 0x10 at index 7; any other value, or a reply
        		// shorter than the header, throws and is reported as incorrect.
        		if ( revision > 381 ) {
	         		short length = wrapped.getShort();

	         		byte opCode = wrapped.get();

	         		int frameParameter = wrapped.getInt();

	         		byte frameType = wrapped.get();

	         		if ( 0x10 != frameType ) {
	         			throw new Exception("invalid eddystone slot type for URL: " + frameType );
	         		}
         			nPos = 8;		// 8 = length | opcode | param | frame type
        		} else {
		         	// Older replies have a 9-byte header, read as two ints and a byte, and none of
		         	// it is checked.
		         	int length = wrapped.getInt();
		         	int actionAndCount = wrapped.getInt();
		         	byte opCode = wrapped.get();
		         	
		         	nPos = 9;
	        	}
	         	// The prefix byte indexes uriTypeStrings directly; a value above 4 or below 0
	         	// throws and the reply is reported as incorrect.
	         	if ( nPos < returnedValue.length ) {
	        		byte urlPrefix = wrapped.get( nPos );
	        		
	        		urlDecoded = uriTypeStrings[ urlPrefix ];
	        		
	        		nPos += 1;
	        	}
	         	
	         	for ( int i = nPos ; i < returnedValue.length; i++ ) {
					byte value = wrapped.get( i );
					
					// Any byte below 0x20, negative ones included, is treated as a suffix code.
					// Codes 0 to 13 expand and the others throw; every other byte is appended as a
					// character. For example, 0x01 expands to ".org/".
					if ( 0x20 > value ) {
						urlDecoded += uriKeyStrings[value];
					} else {
						urlDecoded += (char)value;
					}
				}
			} catch (Exception e) {
				// urlDecoded keeps whatever was decoded before the exception, and that partial
				// text is still broadcast.
				correct = false;
			}
        intent = new Intent(broadcastActionString);
        
       	intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.BEACON_ADV_EDDYSTONE_URL);
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", correct);
        // The decoded URL is sent, not the raw reply, encoded with the platform default charset.
        intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", urlDecoded.getBytes());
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
        
        short revision = beaconConfigurationThread.getDefaultSettings().getRevision();

        if (getRequest) {
        	
        	if ( revision > 381 ) {
        		command = new byte[3];
	            command[0] = (byte) 0x29;
	            command[1] = (byte) 0x22;
	            command[2] = (byte) 0x00;
        	} else {
	            command = new byte[2];
	            command[0] = (byte) 0x29;
	            command[1] = (byte) 0x20;
            }
        }
        else {
            // This is where the encoded URL begins; with the 17-byte maximum both layouts fill
            // their arrays exactly: 8 + 17 = 25 and 9 + 17 = 26.
            int baseOffset = 0;
        	if ( revision > 381 ) {
        		
        		baseOffset = 8;
		
		        command = new byte[25];
		
		        command[0] = (byte) 0x29;
		        command[1] = (byte) 0x22;
		        command[2] = (byte) 0x00;//action
		        command[3] = (byte) 0x01;//set/enable
		        command[4] = (byte) 0x00;//length
		        command[5] = (byte) 0x00;//data type:INT8,ABS,RW
		        command[6] = (byte) 0x00;//offset
		        command[7] = (byte) 0x10;//frame byte I
        	} else {
        		
        		baseOffset = 9;
        		
	        	command = new byte[26];
	
		        command[0] = (byte) 0x29;
		        command[1] = (byte) 0x20;
		        command[2] = (byte) 0xAA;
		        command[3] = (byte) 0xFE;
		        command[4] = (byte) 0x01;
		        command[5] = (byte) 0x28;
		        command[6] = (byte) 0x28;//intermediate tx power
		        command[7] = (byte) 0x28;//tx power level
		        command[8] = (byte) 0x00;
            }
            
            byte[] urlCommand = parseURLToCommand(url, 17);
	
	        if (urlCommand == null) {
	            beaconConfigurationThread.setWaitingForBleCallback(false);
	            return;
	        }
	
	        System.arraycopy(urlCommand, 0, command, baseOffset, urlCommand.length);
	
	        // A shorter encoding leaves unused bytes at the end, which are trimmed here; a 9-byte
	        // encoding in the newer layout gives a 17-byte frame.
	        if (17 != urlCommand.length) {
	            command = Arrays.copyOf(command, baseOffset + urlCommand.length);
	        }
        }

        beaconConfigurationThread.subscribeToOnCharacteristicWriteEvent(this);
        super.writeToIOCharacteristic(command, bluetoothGatt);
    }

    /**
     * Parse a URL into an byte array eddystone defined command
     *
     * @param url                The URL to parse
     * @param eddystoneUrlLength eddystone url can only be 17 byte
     * @return the encoded URL, scheme prefix byte first
     */
    private byte[] parseURLToCommand(String url, int eddystoneUrlLength) {
        // Position 0 holds the scheme code, so characters start at 1.
        int finalPosition = 1;
        int charToEscape = 0;
        byte[] commandArr = new byte[eddystoneUrlLength];

        byte byteRepresentation;
        
        byte eddystoneUrlSchemePrefix = EddystoneUrlComponent(url, uriTypeStrings);

        // When no scheme matches, byte 0 keeps its default 0 and encoding starts at the first
        // character.
        if ( eddystoneUrlSchemePrefix != -1) {
        	charToEscape = uriTypeStrings[eddystoneUrlSchemePrefix].length();
        	commandArr[0] = eddystoneUrlSchemePrefix;
        }

        // Stops at 17 output bytes and drops the rest of a longer URL.
        for ( int i = charToEscape; i < url.length() && finalPosition != eddystoneUrlLength; i++) {

			// Casting a char to byte keeps only its low 8 bits.
			byteRepresentation = (byte) url.charAt(i);

			if ((byte) url.charAt(i) == '.') {

				byte eddystoneUrlKeyPrefix = EddystoneUrlComponent( url.substring(i), uriKeyStrings);

				if (eddystoneUrlKeyPrefix != -1) {

					byteRepresentation = eddystoneUrlKeyPrefix;
					
					commandArr[ finalPosition ] = byteRepresentation;
					finalPosition += 1;
					
					i += uriKeyStrings[ eddystoneUrlKeyPrefix ].length() - 1;

					continue;
				}
			}

			commandArr[ finalPosition ] = byteRepresentation;
			finalPosition += 1;
		}

        if (finalPosition < eddystoneUrlLength) {
            return Arrays.copyOf(commandArr, finalPosition);
        }
        return commandArr;
    }

    public byte EddystoneUrlComponent( String stringToCheck, String []candidates ) {
    	
        // A case-insensitive prefix match that returns the first matching index, or -1 when
        // nothing matches; a byte index is enough since both tables have fewer than 128 entries.
        for ( byte i = 0; i < candidates.length ; i ++) {
            if (stringToCheck.toLowerCase().startsWith(candidates[ i ].toLowerCase())) {
                return i;
            }
        }
        
        return -1;
    }


    public void setGetRequestMode(boolean getRequestMode) {
        this.getRequest = getRequestMode;
    }

}
