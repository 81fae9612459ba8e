/*
 * Chains two commands so that the interval/TX power command runs first and the accelerometer
 * command runs only after a non-null reply. execute gives IntervalTxPower a callback and queues
 * it. That callback attaches a second callback to the Accelerometer and queues it. The second
 * callback broadcasts the accelerometer reply as MOTION_CONFIGURATION and lowers the thread's
 * waiting flag. Both commands must be supplied through the setters before execute runs.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

public class AccelerometerConfiguration extends Command{
    /**
     * Same thread instance that is handed to super; the anonymous callbacks below queue commands
     * and clear the waiting flag through it.
     */
    BeaconConfigurationThread beaconConfigurationThread;

    Accelerometer mAccelerometer;

    private IntervalTxPower mIntervalTxPower;

    public AccelerometerConfiguration(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastAction) {
        super(beaconConfigurationThread, context, broadcastAction);
        this.beaconConfigurationThread = beaconConfigurationThread;
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        // first execute the IntervalTxPower command and when it is done, queue the Accelerometer command with its own result callback

        mIntervalTxPower.setCommandCallback(new CommandCallback() {
            @Override
            public void onCommandDone(byte[] returningValue, int status) {
                // A null reply from IntervalTxPower ends the chain: the Accelerometer is never
                // queued and no MOTION_CONFIGURATION broadcast is sent.
                if(returningValue != null){
                    mAccelerometer.setCommandCallback(new CommandCallback() {
                        @Override
                        public void onCommandDone(byte[] returningValue, int status) {
                            Intent broadcastIntent = new Intent(broadcastActionString);
                            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.MOTION_CONFIGURATION);
                            // Correctness here only means a reply arrived; the opcode check
                            // Accelerometer does in its own broadcast path is bypassed by the
                            // callback.
                            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", returningValue!=null);
                            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", returningValue);
                            // Always reported as false, whatever get or set mode the Accelerometer
                            // was configured with.
                            broadcastIntent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", false);
                            context.sendBroadcast(broadcastIntent);
                            // Lowered here because the Accelerometer's callback branch sends no
                            // broadcast of its own.
                            beaconConfigurationThread.setWaitingForBleCallback(false);

                        }
                    });
                    // Queued from inside the first callback, so it can only start after
                    // IntervalTxPower has read its reply.
                    beaconConfigurationThread.addToQueue(mAccelerometer);

                }
            }
        });
        beaconConfigurationThread.addToQueue(mIntervalTxPower);
    }


    public void setAccelerometer(Accelerometer accelerometer) {
        mAccelerometer = accelerometer;
    }

    public void setIntervalTxPower(IntervalTxPower intervalTxPower) {
        mIntervalTxPower = intervalTxPower;
    }
}
