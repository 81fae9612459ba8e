/*
 * Hook with the same signature as BluetoothGattCallback.onDescriptorWrite, so another object
 * receives that event.
 */
package com.bratavio.beeks.sdk.interfaces;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

public interface OnDescriptorWrite {
    void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);
}
