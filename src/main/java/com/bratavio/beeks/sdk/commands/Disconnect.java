/*
 * Ends the beacon session by tearing down its connection. execute listens for connection state
 * changes, calls disconnect on the gatt and starts a timer that runs ConnectionStatusTask after
 * one second and then every 100 ms. Two cases close the gatt and cancel the timer: a state change
 * with a failure status, or a successful change to disconnected. Both then broadcast
 * DISCONNECTED_FROM_GATT_SERVER, empty the thread's command queue and interrupt the thread.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.interfaces.OnConnectionStateChange;
import com.bratavio.beeks.sdk.util.BeaconConfigurationThread;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Disconnects from the GATT server, closes the gatt once the disconnection is reported and
 * periodically retries the disconnection while the device is still connected.
 */
public class Disconnect extends Command implements OnConnectionStateChange {

    /**
     * Created once per command instance, and java.util.Timer accepts a given TimerTask only once.
     */
    private TimerTask connectionStatusTask;
    private Timer disconnectionTimer;
    /**
     * Set after the timer is cancelled, so that execute does not schedule on a timer that is
     * already cancelled.
     */
    private boolean canceledTimer = false;

    public Disconnect(BeaconConfigurationThread beaconConfigurationThread, Context context, String broadcastActionString) {
        super(beaconConfigurationThread, context, broadcastActionString);
        connectionStatusTask = new ConnectionStatusTask(this);
        disconnectionTimer = new Timer();
    }

    @Override
    public void execute(BluetoothGatt bluetoothGatt) {
        beaconConfigurationThread.setWaitingForBleCallback(true);
        beaconConfigurationThread.subscribeToOnConnectionStateChangeEvent(this);

        Log.e("Disc", "Disconnecting");
        bluetoothGatt.disconnect();

        if (!canceledTimer) {
            try {
                // Timer.schedule throws IllegalStateException when the task is already scheduled
                // or the timer is cancelled, as on a second execute. The catch absorbs it, and the
                // disconnect call above has still gone out.
                disconnectionTimer.schedule(connectionStatusTask, 1000, 100);
            } catch (Exception e) {
                //timer is already canceled here
            }
        }

    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.e("Disconnect", "-> onConnectionStateChange status: " + status + " newState: " + newState);

        // A failure status ends the session whatever newState is; the extra disconnect before
        // close drops the link as well as releasing the gatt.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e("Disconnect", "Got the status " + status + ", closing gatt");

            gatt.disconnect();
            gatt.close();

            // stop the timer thread TimerTask connectionStatusTask
            if (disconnectionTimer != null) {
                disconnectionTimer.purge();
                disconnectionTimer.cancel();
                canceledTimer = true;
            }
            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.DISCONNECTED_FROM_GATT_SERVER);
            if (context != null)
            context.sendBroadcast(intent);
            beaconConfigurationThread.emptyTheQueue();
            beaconConfigurationThread.interrupt();
            return;
        }
        // A successful change to any state other than disconnected does nothing here, so the timer
        // keeps retrying the disconnect.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.e("Disconnect", "GATT DISCONNECTED");
            gatt.close();

            Intent intent = new Intent(broadcastActionString);
            intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.DISCONNECTED_FROM_GATT_SERVER);
            if (context != null)
            context.sendBroadcast(intent);

            //stop the timer thread TimerTask connectionStatusTask
            if (disconnectionTimer != null) {
                disconnectionTimer.purge();
                disconnectionTimer.cancel();
                canceledTimer = true;
            }
            beaconConfigurationThread.emptyTheQueue();
            beaconConfigurationThread.interrupt();
        }
    }
}
