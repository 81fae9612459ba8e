/*
 * Turns each IBeaconScanService call into one binder transaction. obtainData starts a parcel with
 * the interface token, the method appends its arguments, and transact sends the parcel under the
 * matching code from IBeaconScanService$Stub. Every call blocks until the service has replied. The
 * reply carries no return value, only the exception status. The proxy holds no state besides the
 * remote binder, so its calls need no particular order.
 */
package com.bratavio.beeks.sdk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bratavio.beeks.sdk.domainobjects.Beacon;

import java.util.Map;

/**
 * Client-side marshaller for IBeaconScanService. Each call writes its arguments in the order that
 * onTransact in IBeaconScanService$Stub reads them back, waits for the reply and rethrows an
 * exception that the service reported.
 */
class BeaconScanServiceProxy implements IBeaconScanService {
    /**
     * The binder of a service in another process, handed over by
     * IBeaconScanService$Stub.asInterface; every call goes through it.
     */
    private IBinder mRemote;

    BeaconScanServiceProxy(IBinder remote) {
        mRemote = remote;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    private Parcel obtainData() {
        Parcel data = Parcel.obtain();
        // enforceInterface in the stub checks this token before it reads any argument, so a parcel
        // without it fails on the service side.
        data.writeInterfaceToken(IBeaconScanService$Stub.DESCRIPTOR);
        return data;
    }

    /**
     * Sends the call and recycles both parcels, also when transact or readException throws.
     */
    private void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a two-way call: it returns only after the service's onTransact
            // has filled the reply.
            mRemote.transact(code, data, reply, 0);
            // If the service wrote an exception into the reply, it is rethrown here. After
            // writeNoException the call returns normally.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Shared by the eight rule setters. writeMap is mirrored by readHashMap in the stub. Keys and
     * values must be types that Parcel can write, or writeMap throws before anything is sent.
     */
    private void transactMap(int code, Map parameter) throws RemoteException {
        Parcel data = obtainData();
        data.writeMap(parameter);
        transact(code, data);
    }

    @Override
    public void startScan() throws RemoteException {
        // The parcel holds only the interface token; the stub reads nothing more for this code.
        transact(IBeaconScanService$Stub.TRANSACTION_startScan, obtainData());
    }

    @Override
    public void stopScan() throws RemoteException {
        transact(IBeaconScanService$Stub.TRANSACTION_stopScan, obtainData());
    }

    @Override
    public void setScanTypeRules(Map parameter) throws RemoteException {
        transactMap(IBeaconScanService$Stub.TRANSACTION_setScanTypeRules, parameter);
    }

    @Override
    public void setScanRssiRules(Map parameter) throws RemoteException {
        transactMap(IBeaconScanService$Stub.TRANSACTION_setScanRssiRules, parameter);
    }

    @Override
    public void setScanUrlRules(Map parameter) throws RemoteException {
        transactMap(IBeaconScanService$Stub.TRANSACTION_setScanUrlRules, parameter);
    }

    @Override
    public void setScanIBeaconUuidRules(Map parameter) throws RemoteException {
        transactMap(IBeaconScanService$Stub.TRANSACTION_setScanIBeaconUuidRules, parameter);
    }

    @Override
    public void setScanEddystoneUidBeaconRules(Map parameter) throws RemoteException {
        transactMap(IBeaconScanService$Stub.TRANSACTION_setScanEddystoneUidBeaconRules, parameter);
    }

    @Override
    public void setScanTemperatureRules(Map parameter) throws RemoteException {
        transactMap(IBeaconScanService$Stub.TRANSACTION_setScanTemperatureRules, parameter);
    }

    @Override
    public void setScanSidRules(Map parameter) throws RemoteException {
        transactMap(IBeaconScanService$Stub.TRANSACTION_setScanSidRules, parameter);
    }

    @Override
    public void setScanRangeRules(Map parameter) throws RemoteException {
        transactMap(IBeaconScanService$Stub.TRANSACTION_setScanRangeRules, parameter);
    }

    @Override
    public void expireBeacons(long timeInMillisecondsSinceLastAdvert) throws RemoteException {
        Parcel data = obtainData();
        // The only argument, read back with readLong.
        data.writeLong(timeInMillisecondsSinceLastAdvert);
        transact(IBeaconScanService$Stub.TRANSACTION_expireBeacons, data);
    }

    @Override
    public void revalidateBeacons() throws RemoteException {
        transact(IBeaconScanService$Stub.TRANSACTION_revalidateBeacons, obtainData());
    }

    @Override
    public void removeDeadBeacon(Beacon b) throws RemoteException {
        Parcel data = obtainData();
        // The presence int lets a null beacon cross as null.
        if (b != null) {
            data.writeInt(1);
            // The stub rebuilds this with Beacon.CREATOR, so the service receives a plain Beacon
            // even when b is an IBeacon or EddystoneURLBeacon.
            b.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        transact(IBeaconScanService$Stub.TRANSACTION_removeDeadBeacon, data);
    }

    @Override
    public void setCallback(IBeaconCallBack cb) throws RemoteException {
        Parcel data = obtainData();
        // Only the binder crosses, not the object. The stub wraps it with
        // IBeaconCallBack$Stub.asInterface, through which the service calls back into this
        // process.
        data.writeStrongBinder(cb != null ? cb.asBinder() : null);
        transact(IBeaconScanService$Stub.TRANSACTION_setCallback, data);
    }
}
