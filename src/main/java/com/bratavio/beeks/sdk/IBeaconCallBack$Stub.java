/*
 * Receives the same calls on the other side of the Binder connection and dispatches them to
 * abstract methods that a subclass implements. The constructor registers the object under the
 * interface descriptor, so asInterface can return the object itself to callers in the same process
 * and wrap any other binder in a BeaconCallBackProxy. onTransact picks a case by transaction code,
 * checks the interface token and reads the arguments in the order the proxy wrote them. It then
 * calls the matching method, and codes it does not list fall through to Binder.
 */
package com.bratavio.beeks.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.domainobjects.ConfigurableBeacon;
import com.bratavio.beeks.sdk.domainobjects.Eddystone;
import com.bratavio.beeks.sdk.domainobjects.EddystoneTLMBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneUIDBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneURLBeacon;
import com.bratavio.beeks.sdk.domainobjects.IBeacon;
import com.bratavio.beeks.sdk.domainobjects.MotionBeacon;
import com.bratavio.beeks.sdk.domainobjects.SBeacon;

public abstract class IBeaconCallBack$Stub extends Binder implements IBeaconCallBack{

    // Transaction codes shared with the proxy
    static final int TRANSACTION_foundDevice = 1;
    /**
     * These numbers are the wire contract: the proxy sends them and the switch in onTransact
     * matches on them, so changing a value on one side only routes calls to the wrong method. They
     * start at 1, the value of IBinder.FIRST_CALL_TRANSACTION.
     */
    static final int TRANSACTION_foundIDevice = 2;
    static final int TRANSACTION_foundSBeaconDevice = 3;
    static final int TRANSACTION_foundEddystoneBeaconDevice = 4;
    static final int TRANSACTION_foundEddystoneUIDBeaconDevice = 5;
    static final int TRANSACTION_foundEddystoneTLMBeaconBeaconDevice = 6;
    static final int TRANSACTION_foundEddystoneURLBeaconDevice = 7;
    static final int TRANSACTION_foundMotionBeaconDevice = 8;
    static final int TRANSACTION_foundConfigurableBeaconDevice = 9;
    static final int TRANSACTION_updateRssi = 10;
    static final int TRANSACTION_bluetoothIsNotEnabled = 11;

    public IBeaconCallBack$Stub(){
        // This registration is what makes queryLocalInterface in asInterface find the object, so
        // same-process callers skip parceling.
        this.attachInterface(this,"com.bratavio.beeks.sdk.IBeaconCallBack");
    }

    public static IBeaconCallBack asInterface(IBinder obj) {
        // A null binder gives null, not a proxy, so callers must check the result.
        if ((obj == null))
            return null;

        IInterface iin = obj.queryLocalInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
        // In the same process the object itself is returned, and calls become direct method calls.
        if (((iin != null) && (iin instanceof IBeaconCallBack))) {
            return ((IBeaconCallBack) iin);
        }

        // Any other binder is wrapped in a proxy that only stores it.
        return new BeaconCallBackProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }


    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // _arg0 serves only the first case, while _arg1 is reused by every case that reads the
        // added flag.
        Beacon _arg0 = null;
        boolean _arg1;
        switch(code){
            case TRANSACTION_foundDevice:
                // This throws SecurityException when the sender's token differs from this
                // descriptor, so no argument is read from a parcel meant for another interface.
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
                // Reads the proxy's null marker; 0 leaves the beacon null and skips the CREATOR.
                if ((0 != data.readInt())) {
                    _arg0 = (Beacon) Beacon.CREATOR.createFromParcel(data);
                }

                // Any non-zero int counts as true, which matches the proxy's 1 or 0 encoding.
                _arg1 = (0 != data.readInt());
                foundDevice(_arg0, _arg1);
                // Returning true tells Binder the code was handled, and nothing is written to
                // reply because these calls arrive one-way.
                return true;
            case TRANSACTION_foundIDevice:
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
                IBeacon _arg01 = null;
                if ((0 != data.readInt())) {
                    _arg01 = (IBeacon) com.bratavio.beeks.sdk.domainobjects.IBeacon.CREATOR.createFromParcel(data);
                }

                _arg1 = (0 != data.readInt());
                foundIDevice(_arg01, _arg1);
                return true;
            case TRANSACTION_foundSBeaconDevice:
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
                SBeacon _arg02 = null;
                if ((0 != data.readInt())) {
                    _arg02 = (SBeacon) SBeacon.CREATOR.createFromParcel(data);
                }
                _arg1 = (0 != data.readInt());
                foundSBeaconDevice(_arg02, _arg1);
                return true;
            case TRANSACTION_foundEddystoneBeaconDevice:
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
                Eddystone _arg03 = null;
                if ((0 != data.readInt())) {
                    _arg03 = (Eddystone) Eddystone.CREATOR.createFromParcel(data);
                }
                _arg1 = (0 != data.readInt());
                foundEddystoneBeaconDevice(_arg03, _arg1);
                return true;
            case TRANSACTION_foundEddystoneUIDBeaconDevice:
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
                EddystoneUIDBeacon _arg04 = null;
                if ((0 != data.readInt())) {
                    _arg04 = (EddystoneUIDBeacon) EddystoneUIDBeacon.CREATOR.createFromParcel(data);
                }
                _arg1 = (0 != data.readInt());
                foundEddystoneUIDBeaconDevice(_arg04, _arg1);
                return true;
            case TRANSACTION_foundEddystoneTLMBeaconBeaconDevice:
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
                EddystoneTLMBeacon _arg05 = null;
                if ((0 != data.readInt())) {
                    _arg05 = (EddystoneTLMBeacon) EddystoneTLMBeacon.CREATOR.createFromParcel(data);
                }
                _arg1 = (0 != data.readInt());
                foundEddystoneTLMBeaconBeaconDevice(_arg05, _arg1);
                return true;
            case TRANSACTION_foundEddystoneURLBeaconDevice:
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
                EddystoneURLBeacon _arg06 = null;
                if ((0 != data.readInt())) {
                    _arg06 = (EddystoneURLBeacon) EddystoneURLBeacon.CREATOR.createFromParcel(data);
                }
                _arg1 = (0 != data.readInt());
                foundEddystoneURLBeaconDevice(_arg06, _arg1);
                return true;
            case TRANSACTION_foundMotionBeaconDevice:
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
                MotionBeacon _arg07 = null;
                if ((0 != data.readInt())) {
                    _arg07 = (MotionBeacon) MotionBeacon.CREATOR.createFromParcel(data);
                }
                _arg1 = (0 != data.readInt());
                foundMotionBeaconDevice(_arg07, _arg1);
                return true;
            case TRANSACTION_foundConfigurableBeaconDevice:
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
                ConfigurableBeacon _arg08 = null;
                if ((0 != data.readInt())) {
                    _arg08 = (ConfigurableBeacon) ConfigurableBeacon.CREATOR.createFromParcel(data);
                }
                _arg1 = (0 != data.readInt());
                foundConfigurableBeaconDevice(_arg08, _arg1);
                return true;
            case TRANSACTION_updateRssi:
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
                String _arg09;
                // The address is read before the type marker, matching the proxy's write order.
                _arg09 = data.readString();
                BeaconType _arg11;
                if ((0 != data.readInt())) {
                    _arg11 = (BeaconType) BeaconType.CREATOR.createFromParcel(data);
                } else {
                    _arg11 = null;
                }
                int _arg2;
                // rssi is the last int in the parcel and is passed on unchecked.
                _arg2 = data.readInt();
                this.updateRssi(_arg09, _arg11, _arg2);
                return true;
            case TRANSACTION_bluetoothIsNotEnabled:
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconCallBack");
                // Nothing follows the token, so the method is called directly.
                this.bluetoothIsNotEnabled();
                return true;
            // Answers with the descriptor string, without checking a token, so that callers can
            // identify the interface.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.bratavio.beeks.sdk.IBeaconCallBack");
                return true;
        }

        // Codes not listed above go to Binder's default handling, which returns false for codes it
        // does not recognise.
        return super.onTransact(code, data, reply, flags);
    }
}
