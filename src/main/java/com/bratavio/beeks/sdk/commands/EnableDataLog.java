/*
 * Sets the beacon clock to the phone's current Unix time in seconds and reads it back, then sends
 * a broadcast. execute queues a GenericCommand that writes opcode 0x10 with the time. That
 * command's callback queues a second 0x10 command with no payload, and its reply is parsed and
 * logged. The read is queued only after the write's callback has fired.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

public class EnableDataLog extends Command{

	private boolean getRequest = false;
	private int temperatureInterval;

	private int lightInterval;
	private int accelInterval;

	private Context mContext;
	private String mBroadcastActionString;

	interface CallBack {
		void onSuccess(Object returnValue);
	}

	public EnableDataLog(BeaconConfigurationThread beaconConfigurationThread,
							  Context context, String broadcastActionString) {
		super(beaconConfigurationThread, context, broadcastActionString);
		mContext = context;
		mBroadcastActionString = broadcastActionString;
	}

	@Override
	public void execute(BluetoothGatt mBluetoothGatt) {

		// onSuccess(Object) casts and calls the byte[] overload, which starts the time read
		// whatever the write returned, including null.
		setDeviceTime(new CallBack() {
			@Override
			public void onSuccess(Object returnValue) {
				onSuccess(((byte[])returnValue));
			}
			public void onSuccess(byte[] returnValue) {
				readSystemTime();
			}
		});

	}

	public void setDeviceTime(final CallBack back) {
		long unixTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

		ByteBuffer timeBuffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);

		timeBuffer.order(ByteOrder.LITTLE_ENDIAN);

		// Absolute putLong at index 0 leaves the position at 0, so the get below copies bytes 0 to
		// 3. A time of 0x100000002 is stored as 02 00 00 00 01 00 00 00, and 02 00 00 00 is sent.
		timeBuffer.putLong(0,unixTime);

		Log.e("UnixTime","Time:"+unixTime);

		// only the lower 4 bytes of the little-endian time are sent
		byte[] timeForDevice = new byte[4];
		timeBuffer.get(timeForDevice);
		// Both flags true means write then read; the reply to the time write is only logged and
		// passed on, and neither its content nor the GATT status is checked.
		GenericCommand command = new GenericCommand(beaconConfigurationThread,context,broadcastActionString, true,true,new CommandCallback() {
			@Override
			public void onCommandDone(byte[] value, int bleStatus) {
				Log.e("setTime?", value == null ? "null" : EncryptUtilis.b2hexString(value,0,value.length,",0x"));

				if(back != null)
					back.onSuccess(value);
			}
		});
		command.setCommandAndPayLoad(new byte[]{0x10},timeForDevice);
		beaconConfigurationThread.addToQueue(command);
	}

	public void readSystemTime() {
		GenericCommand command = new GenericCommand(beaconConfigurationThread,context,broadcastActionString, true,true,new CommandCallback() {
			@Override
			public void onCommandDone(byte[] value, int bleStatus) {
			    // A missing reply or one shorter than 17 bytes ends here with a log line and no
			    // broadcast.
			    if(value == null || value.length < 17) {
			        Log.e("SystemTime","Error reading teh time" );
			        return;
                }

                Log.e("DeviceTime",EncryptUtilis.b2hexString(value,0,value.length,",0x" ));
				ByteBuffer data = ByteBuffer.wrap(value);
				data.order(ByteOrder.LITTLE_ENDIAN);

				// The reply is read little-endian: one opcode byte, the beacon's Unix time in
				// bytes 1 to 4, a device time in bytes 5 to 8 that is skipped, and a startup index
				// in bytes 9 to 12.
				data.get(); // command byte
				long beaconUnixTime = data.getInt();
				data.getInt(); // beacon device time
				int currentStartupIndex = 0;
				if(value.length > 9)
				    currentStartupIndex = data.getInt();
				long unixTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

				Log.e("SystemTime","dt:"+(unixTime - beaconUnixTime)+" currentStartupIndex:"+currentStartupIndex+" beacontime:"+beaconUnixTime+" timestamp:"+unixTime);
				// The broadcast carries only the ENABLE_DATA_LOG type; the parsed times go to the
				// log, not to the receiver.
				Intent intent = new Intent(mBroadcastActionString);
				intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.ENABLE_DATA_LOG);
				mContext.sendBroadcast(intent);

			}
		});
		command.setCommandAndPayLoad(new byte[]{0x10},null);
		beaconConfigurationThread.addToQueue(command);
	}
	public void setTemperatureInterval(int temperatureInterval) {
		this.temperatureInterval = temperatureInterval;
	}

	public void setLightInterval(int lightInterval) {
		this.lightInterval = lightInterval;
	}

	public void setAccelInterval(int accelInterval) {
		this.accelInterval = accelInterval;
	}
}
