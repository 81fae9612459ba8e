/*
 * Binder-side half of the scan service contract. asInterface gives a client either the local
 * object or a BeaconScanServiceProxy. onTransact decodes each parcel the proxy built and calls the
 * matching abstract method, which the service implements. The parcel carries no field names, so
 * each code here must equal the one the proxy sends, and the reads in each case must follow the
 * proxy's write order. A call that returns normally gets the no-exception marker that the proxy's
 * readException accepts.
 */
package com.bratavio.beeks.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bratavio.beeks.sdk.domainobjects.Beacon;

/**
 * Service-side base class. The scan service implements the calls, and onTransact decodes incoming
 * parcels and dispatches to them.
 */
public abstract class IBeaconScanService$Stub extends Binder implements IBeaconScanService {

    /**
     * The token that the proxy writes and enforceInterface checks. It is also the key
     * attachInterface registers, so queryLocalInterface finds this object in-process. Changing it
     * on one side only makes every call fail.
     */
    static final String DESCRIPTOR = "com.bratavio.beeks.sdk.IBeaconScanService";

    // Transaction codes shared with the proxy
    static final int TRANSACTION_startScan = 1;
    /**
     * The codes count up from 1, the value of IBinder.FIRST_CALL_TRANSACTION. If two methods
     * shared a code, a call would reach the wrong method and its argument reads would not match.
     */
    static final int TRANSACTION_stopScan = 2;
    static final int TRANSACTION_setScanTypeRules = 3;
    static final int TRANSACTION_setScanRssiRules = 4;
    static final int TRANSACTION_setScanUrlRules = 5;
    static final int TRANSACTION_setScanIBeaconUuidRules = 6;
    static final int TRANSACTION_setScanEddystoneUidBeaconRules = 7;
    static final int TRANSACTION_setScanTemperatureRules = 8;
    static final int TRANSACTION_setScanSidRules = 9;
    static final int TRANSACTION_setScanRangeRules = 10;
    static final int TRANSACTION_expireBeacons = 11;
    static final int TRANSACTION_revalidateBeacons = 12;
    static final int TRANSACTION_removeDeadBeacon = 13;
    static final int TRANSACTION_setCallback = 14;

    public IBeaconScanService$Stub() {
        // Registers this object under DESCRIPTOR, so asInterface in the same process returns it
        // directly and skips parceling.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder yields null, a binder in the same process the local object itself, any other
     * binder a proxy.
     */
    public static IBeaconScanService asInterface(IBinder obj) {
        if (obj == null)
            return null;

        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // The instanceof check keeps out an object of some other interface that was registered
        // under this descriptor.
        if (iin != null && iin instanceof IBeaconScanService) {
            return (IBeaconScanService) iin;
        }

        // The object lives in another process, so calls must be marshalled through the proxy.
        return new BeaconScanServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // readHashMap uses this loader to resolve the classes of Parcelable or Serializable values
        // inside a rules map.
        ClassLoader loader = getClass().getClassLoader();
        switch (code) {
            // The system's descriptor query. It is answered without enforceInterface and without
            // the no-exception marker.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_startScan:
                // Each case checks the token first, so a parcel built for another interface throws
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                startScan();
                break;
            case TRANSACTION_stopScan:
                data.enforceInterface(DESCRIPTOR);
                stopScan();
                break;
            case TRANSACTION_setScanTypeRules:
                data.enforceInterface(DESCRIPTOR);
                // readHashMap reads what the proxy's writeMap wrote. The other seven rule cases
                // work the same way.
                setScanTypeRules(data.readHashMap(loader));
                break;
            case TRANSACTION_setScanRssiRules:
                data.enforceInterface(DESCRIPTOR);
                setScanRssiRules(data.readHashMap(loader));
                break;
            case TRANSACTION_setScanUrlRules:
                data.enforceInterface(DESCRIPTOR);
                setScanUrlRules(data.readHashMap(loader));
                break;
            case TRANSACTION_setScanIBeaconUuidRules:
                data.enforceInterface(DESCRIPTOR);
                setScanIBeaconUuidRules(data.readHashMap(loader));
                break;
            case TRANSACTION_setScanEddystoneUidBeaconRules:
                data.enforceInterface(DESCRIPTOR);
                setScanEddystoneUidBeaconRules(data.readHashMap(loader));
                break;
            case TRANSACTION_setScanTemperatureRules:
                data.enforceInterface(DESCRIPTOR);
                setScanTemperatureRules(data.readHashMap(loader));
                break;
            case TRANSACTION_setScanSidRules:
                data.enforceInterface(DESCRIPTOR);
                setScanSidRules(data.readHashMap(loader));
                break;
            case TRANSACTION_setScanRangeRules:
                data.enforceInterface(DESCRIPTOR);
                setScanRangeRules(data.readHashMap(loader));
                break;
            case TRANSACTION_expireBeacons:
                data.enforceInterface(DESCRIPTOR);
                expireBeacons(data.readLong());
                break;
            case TRANSACTION_revalidateBeacons:
                data.enforceInterface(DESCRIPTOR);
                revalidateBeacons();
                break;
            case TRANSACTION_removeDeadBeacon:
                data.enforceInterface(DESCRIPTOR);
                Beacon beacon = null;
                // A zero presence int means the sender passed null.
                if (0 != data.readInt()) {
                    // Beacon.CREATOR always builds a base Beacon. Any fields a subclass wrote
                    // after the Beacon fields stay unread in the parcel.
                    beacon = (Beacon) Beacon.CREATOR.createFromParcel(data);
                }
                removeDeadBeacon(beacon);
                break;
            case TRANSACTION_setCallback:
                data.enforceInterface(DESCRIPTOR);
                // The proxy wrote a strong binder, so it is read back as one and wrapped for the
                // service.
                setCallback(IBeaconCallBack$Stub.asInterface(data.readStrongBinder()));
                break;
            default:
                // Unknown codes go to Binder.onTransact, which handles system codes such as dump
                // and returns false for the rest.
                return super.onTransact(code, data, reply, flags);
        }
        // Reached only through a break, after the method returned normally.
        reply.writeNoException();
        return true;
    }
}
