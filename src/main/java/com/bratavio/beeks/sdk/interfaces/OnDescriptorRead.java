/*
 * Hook with the same signature as BluetoothGattCallback.onDescriptorRead, so another object
 * receives that event.
 */
package com.bratavio.beeks.sdk.interfaces;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

public interface OnDescriptorRead {
    void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);
}
