/*
 * Runs on the Disconnect command's timer thread and keeps closing a connection that has not gone
 * down yet. Each run gets the BluetoothManager from the BeaconConfigurationHelper singleton, and
 * the device and gatt from the command's configuration thread. It stops any adapter discovery,
 * then calls disconnect again while the link is still connected or connecting.
 */
package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import com.bratavio.beeks.sdk.util.BeaconConfigurationHelper;

import java.util.TimerTask;

class ConnectionStatusTask extends TimerTask {
    final Disconnect disconnect;
    ConnectionStatusTask(Disconnect disconnect){
        this.disconnect = disconnect;
    }

   @Override
   public void run(){
       BluetoothManager bluetoothManager = BeaconConfigurationHelper.getInstance().getBluetoothManager();
       BluetoothDevice bluetoothDevice = disconnect.beaconConfigurationThread.getBluetoothDevice();
       BluetoothGatt bluetoothGatt = disconnect.beaconConfigurationThread.getConnectedGatt();

       if ((bluetoothManager != null && bluetoothDevice != null)) {
           if (bluetoothManager.getAdapter() != null) {
               bluetoothManager.getAdapter().cancelDiscovery();
           }
           // Checks the GATT profile state; when it is already disconnected, the gatt is left
           // alone.
           int status = bluetoothManager.getConnectionState(bluetoothDevice, BluetoothGatt.GATT);
           if ((status == BluetoothProfile.STATE_CONNECTED || status == BluetoothProfile.STATE_CONNECTING) && bluetoothGatt != null) {
               //disconnect the GATT
               bluetoothGatt.disconnect();
           }
       }

   }
            }
