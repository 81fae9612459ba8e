package com.bratavio.beeks.sdk.commands;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.bratavio.beeks.sdk.interfaces.OnCharacteristicChange;

/**
 * This listener is registered for link info notifications and deliberately ignores them.
 */
@SuppressWarnings("unused")
public class LinkInfoServiceReceiver implements OnCharacteristicChange {

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Changes in the link info service are not processed
    }

}
