/*
 * Hook with the same signature as BluetoothGattCallback.onServicesDiscovered, for forwarding that
 * event.
 */
package com.bratavio.beeks.sdk.interfaces;

import android.bluetooth.BluetoothGatt;

public interface OnServicesDiscovered {
    void onServicesDiscovered(BluetoothGatt gatt, int status);
}
