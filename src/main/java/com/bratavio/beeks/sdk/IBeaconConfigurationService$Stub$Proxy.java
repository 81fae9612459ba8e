/*
 * Client half of a Binder interface. Each forwarded method packs its arguments into a Parcel and
 * sends it through the held IBinder under a code from IBeaconConfigurationService$Stub. It then
 * unpacks the reply written by the matching stub case. Every forwarded call runs the same
 * sequence: interface token, a presence flag with the device, the other arguments in parameter
 * order, a blocking transact, readException, then one result value. Parcel stores no field names
 * or types, so each write sequence here must match the read sequence of the stub case with the
 * same code. Methods listed after readAdvertisementSettings throw locally and never touch the
 * binder.
 */
package com.bratavio.beeks.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bratavio.beeks.sdk.helper.DefaultSettings;

/**
 * IBeaconConfigurationService$Stub.asInterface builds this when the binder it gets has no local
 * implementation, so each forwarded call here crosses into another process through mRemote. The
 * class is package-private, so code outside the package only ever sees it as the
 * IBeaconConfigurationService that asInterface returns.
 */
class IBeaconConfigurationService$Stub$Proxy implements IBeaconConfigurationService
{
    /**
     * This is the only state the proxy holds: the binder every transaction goes to. It is set once
     * in the constructor and never replaced, so one proxy always talks to the same remote object.
     * If that object's process is gone, transact reports it by throwing a RemoteException rather
     * than by finding a new binder.
     */
    private IBinder mRemote;

    /**
     * The binder is stored as given, with no null check. asInterface returns null for a null
     * binder before it reaches this constructor, so a proxy built there always holds a non-null
     * binder.
     */
    IBeaconConfigurationService$Stub$Proxy(IBinder remote)
    {
        this.mRemote = remote;
    }

    /**
     * This returns the wrapped remote binder, not the proxy. That lets the interface object be
     * written into another Parcel or compared against the binder it was built from.
     */
    public IBinder asBinder() {
        return this.mRemote;
    }

    /**
     * Transaction 2. The write order is token, device flag, device, action string, timeout, key
     * array, and the stub's TRANSACTION_connectWithEncryption case reads exactly that order.
     * Inserting, dropping or reordering a field on only one side makes the stub decode the wrong
     * slots. A null actionString or a null userKey is written as null and arrives as null on the
     * other side.
     */
    public boolean connectWithEncryption(BluetoothDevice bluetoothDevice, String actionString, int connectionTimeout,byte[] userKey) throws RemoteException {
        // Both parcels come from Parcel's shared pool and must go back through recycle. The
        // finally block below does this on every path, including when transact or readException
        // throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // The false initial value is never returned on its own. Any failure before the readInt
        // throws out of the method, so false comes back only when the stub actually answered 0.
        boolean _result = false;
        try
        {
            // The token must be written first. The stub's enforceInterface reads this descriptor
            // before anything else and throws if it differs, so changing the string on one side
            // only makes every call fail before any argument is read.
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            // The presence flag is 1 followed by the device in parcel form, or 0 with nothing
            // after it. The stub reads this int first and calls BluetoothDevice.CREATOR only when
            // it is non-zero, so a null device reaches the implementation as null instead of
            // failing here.
            if (bluetoothDevice != null)
            {
                _data.writeInt(1);
                // Flags 0 writes the device as an ordinary argument rather than as a return value,
                // which is what the stub's CREATOR.createFromParcel expects to read back.
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }

            // writeString accepts null, and the stub's readString then yields null, so a missing
            // action string is passed through rather than rejected on this side.
            _data.writeString(actionString);
            _data.writeInt(connectionTimeout);
            // writeByteArray records the length before the bytes, so the stub's createByteArray
            // rebuilds an array of the same size. For example, a 16-byte key arrives as a new
            // 16-byte array, an empty array stays empty and null stays null. No length check
            // happens in the proxy.
            _data.writeByteArray(userKey);
            // Flags 0 makes this a blocking two-way call, so the reply is filled in before
            // transact returns.
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_connectWithEncryption, _data, _reply, 0);
            // This rethrows, on the calling thread, any exception the stub recorded in place of
            // writeNoException. It must come before readInt because the status word sits ahead of
            // the result in the reply.
            _reply.readException();
            // The stub writes 1 for true and 0 for false. This side treats any non-zero int as
            // true, so a reply of 1 gives true and 0 gives false.
            _result = _reply.readInt() != 0;
        }
        finally
        {
            // Recycling in finally hands both parcels back to the pool even when the call throws.
            // Neither parcel may be read or written after this point.
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    public boolean connectWithEncryptionUsingDefaultKey(BluetoothDevice bluetoothDevice, String actionString, int connectionTimeout) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            _data.writeString(actionString);
            _data.writeInt(connectionTimeout);
            // Code 3 makes the stub call connectWithEncryptionUsingDefaultKey, whose case reads no
            // key array. Sending this layout under code 2 would make the stub try to read a key
            // array that was never written.
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_connectWithEncryptionUsingDefaultKey, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Transaction 5. The alert value follows the device as a single byte, and the stub reads it
     * back with readByte. Changing it to an int on one side only would make that slot be decoded
     * as the wrong type.
     */
    public boolean setAlert(BluetoothDevice bluetoothDevice, byte alertValue) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }

            _data.writeByte(alertValue);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_setAlert, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Transaction 6. Only the token and the device flag with the device are sent, and the reply
     * carries the implementation's boolean as 1 or 0.
     */
    public boolean disconnect(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }

            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_disconnect, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Transaction 10. The reply holds nothing but the accept flag; no temperature value is read
     * back from this parcel.
     */
    public boolean getTemperature(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }

            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_getTemperature, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Transaction 18. The three intervals go out as ints in the order temperature, light, accel.
     * The stub reads three ints and passes them on by position, so swapping two arguments here
     * swaps their meaning at the receiver.
     */
    public boolean enableDataLog(BluetoothDevice bluetoothDevice, int temperatureInterval, int lightInterval, int accelInterval) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }

            _data.writeInt(temperatureInterval);
            _data.writeInt(lightInterval);
            _data.writeInt(accelInterval);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_enableDataLog, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Transaction 19. Like the other single-device queries, the request is just the token and the
     * device. The reply carries only the accept flag, not log contents.
     */
    public boolean readDataLog(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }

            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_readDataLog, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Transaction 26. The request is device only and the reply is the boolean accept flag; no
     * settings values come back in this parcel.
     */
    public boolean getConnectionSettings(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }

            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_getConnectionSettings, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Transaction 47. This is one of the two forwarded calls whose reply is not a boolean: the
     * stub writes the implementation's int unchanged.
     */
    public int getBatteryType(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int i = 0;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }

            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_getBatteryType, _data, _reply, 0);
            _reply.readException();
            // The int is returned exactly as read, with no mapping, so any value the
            // implementation produces, including negatives, reaches the caller.
            i = _reply.readInt();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return i;
    }

    /**
     * Transaction 48, the only forwarded call that sends no device: the request holds just the
     * interface token. The reply holds a presence flag and, when the flag is non-zero, a
     * DefaultSettings that DefaultSettings.CREATOR rebuilds. A null from the remote implementation
     * therefore comes back as null here.
     */
    public DefaultSettings getDefaultSettings() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        DefaultSettings localDefaultSettings = null;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_getDefaultSettings, _data, _reply, 0);
            _reply.readException();
            // The flag is checked before CREATOR runs because the stub writes 0 and nothing else
            // when the implementation returns null. Calling CREATOR unconditionally would try to
            // build a DefaultSettings from bytes that were never written.
            if (_reply.readInt() != 0) {
                localDefaultSettings = (DefaultSettings)DefaultSettings.CREATOR.createFromParcel(_reply);
            } else {
                localDefaultSettings = null;
            }
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return localDefaultSettings;
    }

    /**
     * Transaction 53. The arguments go out as byte, byte, float, float, byte, and the stub reads
     * readByte, readByte, readFloat, readFloat, readByte in the same positions. Changing the type
     * of any one argument on only one side makes the stub decode that slot as the wrong type.
     */
    public boolean setIntervalTxPower(BluetoothDevice bluetoothDevice, byte advBroadcastType, byte advInterval, float interval, float timeout, byte periodicType) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!= null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);

            }
            else
                {
                _data.writeInt(0);
                }
            _data.writeByte(advBroadcastType);
            _data.writeByte(advInterval);
            // interval and timeout are written as floats, so fractional values cross unchanged;
            // for example 1.5f arrives as 1.5f, not truncated to 1.
            _data.writeFloat(interval);
            _data.writeFloat(timeout);
            _data.writeByte(periodicType);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_setIntervalTxPower, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Transaction 57. One byte follows the device, and the stub passes it to readIntervalTxPower
     * as the second argument.
     */
    public boolean readIntervalTxPower(BluetoothDevice bluetoothDevice, byte advInterval) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            _data.writeByte(advInterval);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_readIntervalTxPower, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
         return _result;
    }

    /**
     * Transaction 58. Four bytes follow the device in parameter order, and the stub reads exactly
     * four, passing them on by position; a fifth byte written here would never be read.
     */
    public boolean setAdvRspTypes(BluetoothDevice bluetoothDevice, byte advFlag, byte byte3, byte byte4, byte byte5) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            _data.writeByte(advFlag);
            _data.writeByte(byte3);
            _data.writeByte(byte4);
            _data.writeByte(byte5);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_setAdvRspTypes, _data, _reply, 0);
            _reply.readException();
            _result  = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Transaction 59. A single selector byte follows the device.
     */
    public boolean getAdvRspTypes(BluetoothDevice bluetoothDevice, byte byte1) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            _data.writeByte(byte1);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_getAdvRspTypes, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
         return _result;
    }

    /**
     * Transaction 64. The array goes over with its length and no size check on this side, so
     * arrays of any length, empty ones, and null all reach the stub as written.
     */
    public boolean setIBeaconUuid(BluetoothDevice bluetoothDevice, byte[] data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            _data.writeByteArray(data);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_setIBeaconUuid, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
         return _result;
    }

    /**
     * Transaction 65. The request is device only; the UUID itself is not carried in the reply,
     * which holds just the accept flag.
     */
    public boolean getIBeaconUUID(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_getIBeaconUUID, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
         return _result;
    }

    /**
     * Transaction 66. Major and minor travel as full 32-bit ints with no range check here, so the
     * stub receives exactly what the caller passed; for example 70000 arrives as 70000.
     */
    public boolean setMajorMinor(BluetoothDevice bluetoothDevice, int major, int minor) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            _data.writeInt(major);
            _data.writeInt(minor);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_setMajorMinor, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
         return _result;
    }

    /**
     * Transaction 67. The request is device only and the reply is the accept flag.
     */
    public boolean getMajorMinor(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_getMajorMinor, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
         return _result;
    }

    /**
     * Transaction 68. The byte array crosses as written, length included, with no check on this
     * side.
     */
    public boolean setEddystoneBeaconUID(BluetoothDevice bluetoothDevice, byte[] data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            _data.writeByteArray(data);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_setEddystoneBeaconUID, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
         return _result;
    }

    /**
     * Transaction 69. The request is device only and the reply is the accept flag.
     */
    public boolean getEddystoneBeaconUID(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_getEddystoneBeaconUID, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
         return _result;
    }

    /**
     * Transaction 70. The URL goes as a Parcel string, so the stub receives the same characters,
     * or null for a null argument. No encoding or length check happens here.
     */
    public boolean setEddystoneBeaconURL(BluetoothDevice bluetoothDevice, String url) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            _data.writeString(url);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_setEddystoneBeaconURL, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
         return _result;
    }

    /**
     * Transaction 71. The request is device only; the reply carries no URL, just the accept flag.
     */
    public boolean getEddystoneBeaconURL(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_getEddystoneBeaconURL, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
         return _result;
    }

    /**
     * Transaction 72. The request is device only and the reply is the accept flag.
     */
    public boolean getStatus(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_getStatus, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
         return _result;
    }

    /**
     * Transaction 73. The string crosses unmodified, null included, and the stub hands it straight
     * to setPassword.
     */
    public boolean setPassword(BluetoothDevice bluetoothDevice, String pass) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!= null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);

            }
            else
            {
                _data.writeInt(0);
            }
            _data.writeString(pass);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_setPassword, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Transaction 74. The whole image goes in one transaction as a single byte array, so its size
     * is bounded by the binder transaction buffer. A parcel that is too large makes transact throw
     * a RemoteException subclass instead of sending it.
     */
    public boolean updateFirmware(BluetoothDevice bluetoothDevice, byte[] data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!= null)
            {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);

            }
            else
            {
                _data.writeInt(0);
            }
            _data.writeByteArray(data);
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_updateFirmware, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }

        return _result;
    }

    /**
     * Transaction 75. Three floats follow the device, and the stub reads them back with three
     * readFloat calls in the same order.
     */
    public boolean setAdvertisementSettings(BluetoothDevice bluetoothDevice, float byte1, float byte2, float byte3) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null) {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeFloat(byte1);
            _data.writeFloat(byte2);
            _data.writeFloat(byte3);

            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_setAdvertisementSettings, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    /**
     * Transaction 76, the highest code this proxy sends. The request is device only.
     */
    public boolean readAdvertisementSettings(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try {
            _data.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null) {
                _data.writeInt(1);
                bluetoothDevice.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            mRemote.transact(IBeaconConfigurationService$Stub.TRANSACTION_readAdvertisementSettings, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt() != 0;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    // The remaining operations are not forwarded over the binder by this proxy.

    public boolean connect(BluetoothDevice bluetoothDevice, String actionString, int connectionTimeout) {
        // This throws at once, before any Parcel is obtained, so nothing is sent and no
        // RemoteException can arise, which is why this signature and the ones after it declare
        // none.
        throw new UnsupportedOperationException();
    }

    public boolean closeConnection(BluetoothDevice bluetoothDevice, byte closeType) {
        throw new UnsupportedOperationException();
    }

    public boolean setAlertTimeout(BluetoothDevice bluetoothDevice, byte value) {
        throw new UnsupportedOperationException();
    }

    public boolean setName(BluetoothDevice bluetoothDevice, byte[] data) {
        throw new UnsupportedOperationException();
    }

    public boolean getName(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean getBatteryPercentage(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setChqSettings(BluetoothDevice bluetoothDevice, byte value) {
        throw new UnsupportedOperationException();
    }

    public boolean getChqSettings(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setPowerOffTimer(BluetoothDevice bluetoothDevice, long value) {
        throw new UnsupportedOperationException();
    }

    public boolean getPowerOffTimer(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean deleteTemperatureLog(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean enableTemperatureLog(BluetoothDevice bluetoothDevice, int logInterval) {
        throw new UnsupportedOperationException();
    }

    public boolean setAlertForLinkLoss(BluetoothDevice bluetoothDevice, byte alertLevel) {
        throw new UnsupportedOperationException();
    }

    public boolean setPairingRssi(BluetoothDevice bluetoothDevice, byte pairingRssi) {
        throw new UnsupportedOperationException();
    }

    public boolean getPairingRssi(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setConnectionPower(BluetoothDevice bluetoothDevice, byte connPower) {
        throw new UnsupportedOperationException();
    }

    public boolean getConnectionPower(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setConnectionSettings(BluetoothDevice bluetoothDevice, int smallestAcceptableInterval, int highestAcceptableInterval, int connectionLatency, int connectionLostTimeout) {
        throw new UnsupportedOperationException();
    }

    public boolean setLatencyOverride(BluetoothDevice bluetoothDevice, byte latency) {
        throw new UnsupportedOperationException();
    }

    public boolean getLatencyOverride(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setLatencyRssiControl(BluetoothDevice bluetoothDevice, byte levelDifference, byte numberOfSlots) {
        throw new UnsupportedOperationException();
    }

    public boolean getLatencyRssiControl(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setLatencyOff(BluetoothDevice bluetoothDevice, byte enableLatencyOff) {
        throw new UnsupportedOperationException();
    }

    public boolean getLatencyOff(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setConnectionWatcher(BluetoothDevice bluetoothDevice, int heartBeatInterval) {
        throw new UnsupportedOperationException();
    }

    public boolean getConnectionWatcher(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setSystemTime(BluetoothDevice bluetoothDevice, long time) {
        throw new UnsupportedOperationException();
    }

    public boolean getSystemTime(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setMelody(BluetoothDevice bluetoothDevice, byte[] melody) {
        throw new UnsupportedOperationException();
    }

    public boolean getMelody(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setAdvSettings(BluetoothDevice bluetoothDevice, int settingsNum, int intervalIndex, int advDuration, int advInterval, int advTimeout, byte advType, byte advFastEnabled) {
        throw new UnsupportedOperationException();
    }

    public boolean getAdvSettings(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setUserAdvKey(BluetoothDevice bluetoothDevice, byte[] key) {
        throw new UnsupportedOperationException();
    }

    public boolean getDeviceId(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setAdvRssiSettings(BluetoothDevice bluetoothDevice, byte value) {
        throw new UnsupportedOperationException();
    }

    public boolean getAdvRssiSettings(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setEncryptionKey(BluetoothDevice bluetoothDevice, byte[] key) {
        throw new UnsupportedOperationException();
    }

    public boolean setAuthKey(BluetoothDevice bluetoothDevice, byte[] key) {
        throw new UnsupportedOperationException();
    }

    public boolean disableEncryptionKey() {
        throw new UnsupportedOperationException();
    }

    /**
     * This throws even though the return type is int. The stub has a case for code 50 that would
     * answer with an int, but this proxy does not reach it.
     */
    public int getNumberOfTasksInQueue(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean getBluetoothDeviceState() {
        throw new UnsupportedOperationException();
    }

    public boolean setCycleTxPower(BluetoothDevice bluetoothDevice, byte type, byte normalInterleave, byte normalTransmitPowerLevel, byte energySavingInterleave, byte energySavingTransmitPowerLevel) {
        throw new UnsupportedOperationException();
    }

    public boolean setAccelConfig(BluetoothDevice bluetoothDevice, byte enableFlags, byte motionCfg, byte motionThr, byte motionDbn, byte transCfg, byte transThr, byte transDbn, byte rateCfg, byte advCycle) {
        throw new UnsupportedOperationException();
    }

    public boolean readAccelConfig(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean configureAccelerometer(BluetoothDevice bluetoothDevice, byte txEnergySaving, byte txStandard, float advRateEnergySaving, float advRateStandard, byte reserved, byte enableFlags, byte motionCfg, byte motionThr, byte motionDbn, byte transCfg, byte transThr, byte transDbn, byte rateCfg, byte advCycle) {
        throw new UnsupportedOperationException();
    }

    public boolean turnOnNotifications(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean turnOffNotifications(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    /**
     * This throws without reading the flag. At the stub, code 62 is the one case where the first
     * int after the token is a boolean rather than a device flag.
     */
    public boolean enableBluetoothDevice(boolean enable) {
        throw new UnsupportedOperationException();
    }

    public boolean getConnectionState() {
        throw new UnsupportedOperationException();
    }
}
