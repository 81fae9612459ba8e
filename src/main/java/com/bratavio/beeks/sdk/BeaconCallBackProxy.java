/*
 * Sends listener calls across a Binder connection, and is the object
 * IBeaconCallBack$Stub.asInterface returns when the binder belongs to another process. Each method
 * packs its arguments into a pooled Parcel in a fixed order, interface token first and then the
 * arguments. It sends the parcel to the remote binder as a one-way transaction, so no reply is
 * read and the caller does not wait for the receiver to run. The write order of each method must
 * mirror the read order in the matching case of IBeaconCallBack$Stub.onTransact, which also owns
 * the transaction codes used here.
 */
package com.bratavio.beeks.sdk;

import android.os.IBinder;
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

class BeaconCallBackProxy implements IBeaconCallBack{
    /**
     * Every call is sent through this binder, and asBinder hands it back so the proxy can itself
     * be passed on as a binder.
     */
    private IBinder mRemote;

    BeaconCallBackProxy(IBinder remote) {
        mRemote = remote;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    public void foundDevice(Beacon beacon, boolean added) throws RemoteException {
        // Parcels come from a shared pool, and the finally block recycles this one even when
        // transact throws RemoteException.
        Parcel _data = Parcel.obtain();
        try {
            // The stub's enforceInterface checks this token before reading anything else, so it
            // must be written first and must equal the descriptor used there.
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconCallBack");
            // A 1 or 0 marker precedes the object so that a null beacon can be sent, and the stub
            // only calls the CREATOR when it reads 1. A non-null beacon with added true gives
            // token, 1, beacon fields, 1, while a null beacon gives token, 0, 1.
            if ((beacon != null)) {
                _data.writeInt(1);
                beacon.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // The flag travels as an int 1 or 0, and the stub treats any non-zero value as true.
            _data.writeInt(((added) ? (1) : (0)));
            // FLAG_ONEWAY with a null reply parcel means the receiver's own exceptions are not
            // reported back here. Only transport failures surface as RemoteException.
            mRemote.transact(IBeaconCallBack$Stub.TRANSACTION_foundDevice, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    public void foundIDevice(IBeacon beacon, boolean added) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconCallBack");
            if ((beacon != null)) {
                _data.writeInt(1);
                beacon.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeInt(((added) ? (1) : (0)));
            // The layout is the same as in foundDevice; only the transaction code differs, and
            // that code alone routes the call to foundIDevice on the receiving side.
            mRemote.transact(IBeaconCallBack$Stub.TRANSACTION_foundIDevice, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    public void foundSBeaconDevice(SBeacon beacon, boolean added) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconCallBack");
            if ((beacon != null)) {
                _data.writeInt(1);
                beacon.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeInt(((added) ? (1) : (0)));
            mRemote.transact(IBeaconCallBack$Stub.TRANSACTION_foundSBeaconDevice, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void foundEddystoneBeaconDevice(Eddystone beacon, boolean added) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconCallBack");
            if ((beacon != null)) {
                _data.writeInt(1);
                // The beacon writes its own fields, and the receiving CREATOR must read exactly as
                // many, or the added flag that follows would be read from the wrong position.
                beacon.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeInt(((added) ? (1) : (0)));
            mRemote.transact(IBeaconCallBack$Stub.TRANSACTION_foundEddystoneBeaconDevice, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void foundEddystoneUIDBeaconDevice(EddystoneUIDBeacon beacon, boolean added) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconCallBack");
            if ((beacon != null)) {
                _data.writeInt(1);
                beacon.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeInt(((added) ? (1) : (0)));
            mRemote.transact(IBeaconCallBack$Stub.TRANSACTION_foundEddystoneUIDBeaconDevice, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void foundEddystoneTLMBeaconBeaconDevice(EddystoneTLMBeacon beacon, boolean added) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconCallBack");
            if ((beacon != null)) {
                _data.writeInt(1);
                beacon.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeInt(((added) ? (1) : (0)));
            mRemote.transact(IBeaconCallBack$Stub.TRANSACTION_foundEddystoneTLMBeaconBeaconDevice, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void foundEddystoneURLBeaconDevice(EddystoneURLBeacon beacon, boolean added) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconCallBack");
            if ((beacon != null)) {
                _data.writeInt(1);
                beacon.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeInt(((added) ? (1) : (0)));
            mRemote.transact(IBeaconCallBack$Stub.TRANSACTION_foundEddystoneURLBeaconDevice, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void foundMotionBeaconDevice(MotionBeacon beacon, boolean added) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconCallBack");
            if ((beacon != null)) {
                _data.writeInt(1);
                beacon.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeInt(((added) ? (1) : (0)));
            mRemote.transact(IBeaconCallBack$Stub.TRANSACTION_foundMotionBeaconDevice, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void foundConfigurableBeaconDevice(ConfigurableBeacon beacon, boolean added) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconCallBack");
            if ((beacon != null)) {
                _data.writeInt(1);
                beacon.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeInt(((added) ? (1) : (0)));
            mRemote.transact(IBeaconCallBack$Stub.TRANSACTION_foundConfigurableBeaconDevice, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void updateRssi(String address, BeaconType t, int rssi) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconCallBack");
            // The address goes first, and the stub reads it back before the type marker, so
            // swapping these writes would misalign every later read.
            _data.writeString(address);
            if ((t != null)) {
                _data.writeInt(1);
                t.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // The signal value is sent as a plain int with no range check.
            _data.writeInt(rssi);
            mRemote.transact(IBeaconCallBack$Stub.TRANSACTION_updateRssi, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void bluetoothIsNotEnabled() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            // No arguments follow the token, so the stub only checks the interface before
            // dispatching.
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconCallBack");
            mRemote.transact(IBeaconCallBack$Stub.TRANSACTION_bluetoothIsNotEnabled, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
