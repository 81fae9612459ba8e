/*
 * Hook with the same signature as BluetoothGattCallback.onConnectionStateChange, for forwarding
 * that event.
 */
package com.bratavio.beeks.sdk.interfaces;

import android.bluetooth.BluetoothGatt;

public interface OnConnectionStateChange {
    void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);
}
