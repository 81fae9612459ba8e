/*
 * Declares the fourteen calls that both sides of the scan binder share. BeaconScanServiceProxy
 * implements each one as a single transaction. IBeaconScanService$Stub leaves them abstract for
 * the service and calls them from onTransact. All return void, so a caller learns of a failure
 * only through an exception rethrown from the reply.
 */
package com.bratavio.beeks.sdk;

import android.os.IInterface;
import android.os.RemoteException;

import com.bratavio.beeks.sdk.domainobjects.Beacon;

import java.util.Map;

/**
 * Binder contract of the scan service: scanning, the scan rules of each category, the found
 * beacons and the callback that hears about them.
 */
public interface IBeaconScanService extends IInterface {
    void startScan() throws RemoteException;

    void stopScan() throws RemoteException;

    void setScanTypeRules(Map parameter) throws RemoteException;

    void setScanRssiRules(Map parameter) throws RemoteException;

    void setScanUrlRules(Map parameter) throws RemoteException;

    void setScanIBeaconUuidRules(Map parameter) throws RemoteException;

    void setScanEddystoneUidBeaconRules(Map parameter) throws RemoteException;

    void setScanTemperatureRules(Map parameter) throws RemoteException;

    void setScanSidRules(Map parameter) throws RemoteException;

    void setScanRangeRules(Map parameter) throws RemoteException;

    void expireBeacons(long timeInMillisecondsSinceLastAdvert) throws RemoteException;

    void revalidateBeacons() throws RemoteException;

    /**
     * A null beacon is allowed; a presence int before the beacon fields marks it.
     */
    void removeDeadBeacon(Beacon b) throws RemoteException;

    void setCallback(IBeaconCallBack cb) throws RemoteException;
}
