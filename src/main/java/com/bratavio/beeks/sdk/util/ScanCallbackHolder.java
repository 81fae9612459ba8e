/*
 * Holds one LE ScanCallback bound to a BeaconScanService and pushes each scan result through the
 * service's classify, build, lookup and notify steps. Records with no recognised type are dropped.
 * A new address/type pair goes to notifyFoundDevice, a known one to notifyUpdateDevice, and in
 * both cases only if the scan rules allow the freshly built beacon.
 */
package com.bratavio.beeks.sdk.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.domainobjects.Beacon;

class ScanCallbackHolder {
    private ScanCallback mScanCallback;
    final BeaconScanService service;

    public ScanCallbackHolder(BeaconScanService beaconScanService) {
        service = beaconScanService;
        // Created once per holder, so getScanCallback returns the same object for starting and
        // stopping the scan.
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult scanResult) {
                super.onScanResult(callbackType, scanResult);

                // Exceptions from one result, such as a record too short for getBeaconType, are
                // swallowed and do not reach the scanner's callback.
                try {
                    BeaconType beaconType = service.getBeaconType(scanResult.getScanRecord().getBytes());
                    if (beaconType == null) { return; }
                    Beacon beacon = service.buildBeacon(beaconType, scanResult.getDevice(), scanResult.getRssi(), scanResult.getScanRecord().getBytes());

                    Beacon existingBeacon = service.getFoundBeaconIfExists(scanResult.getDevice().getAddress(), beaconType);
                    if (existingBeacon == null) {
                        if ((service.mScanRules.isAllowedBeacon(beacon))) {
                            service.notifyFoundDevice(beacon, beaconType, true);
                        }
                    } else {
                        // Only the new rssi is passed on; the stored beacon keeps its other
                        // fields.
                        int rssi = scanResult.getRssi();
                        BluetoothDevice device = scanResult.getDevice();
                        if (device != null) {
                            String address = device.getAddress();
                            if (address != null && (service.mScanRules.isAllowedBeacon(beacon))) {
                                service.notifyUpdateDevice(address, beaconType, rssi);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
            @Override
            public void onScanFailed(int errorCode) {
                // Scan failures are not reported to clients.
                super.onScanFailed(errorCode);
            }
        };
    }
    public ScanCallback getScanCallback() {
        return mScanCallback;
    }
}
