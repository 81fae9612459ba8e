/*
 * Callbacks for scan results: one per beacon found, one when Bluetooth is off.
 */
package com.bratavio.beeks.sdk.interfaces;

import com.bratavio.beeks.sdk.domainobjects.Beacon;

public interface BeaconListener {

    void onBeaconFound(Beacon beacon);

    void bluetoothIsNotEnabled();
}
