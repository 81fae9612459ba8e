/*
 * Callbacks for a beacon's range and signal-strength changes and for its entering or leaving; each
 * one receives the affected Beacon.
 */
package com.bratavio.beeks.sdk.interfaces;

import com.bratavio.beeks.sdk.constants.Range;
import com.bratavio.beeks.sdk.domainobjects.Beacon;

public interface OnBeaconChangeListener {

    void onRangeChanged(Beacon beacon, Range range);

    void onRssiChanged(Beacon beacon, int rssi);

    void onBeaconEnter(Beacon beacon);

    void onBeaconExit(Beacon beacon);
}
