package com.bratavio.beeks.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bratavio.beeks.sdk.helper.DefaultSettings;

/**
 * Client side of the binder. Each forwarded method packs its arguments into a request parcel and
 * sends it with the code the stub expects. It then unpacks one int or one parcelable from the
 * reply. asInterface creates this class only when the binder is not found locally under the
 * descriptor.
 */
class IBeaconConfigurationService$Stub$Proxy implements IBeaconConfigurationService
{
    /**
     * Every forwarded call goes through this binder. It is set once in the constructor and never
     * replaced.
     */
    private IBinder mRemote;

    IBeaconConfigurationService$Stub$Proxy(IBinder remote)
    {
        this.mRemote = remote;
    }

    /**
     * Returns the remote binder rather than this object, so the framework can pass the real binder
     * on to other processes.
     */
    public IBinder asBinder() {
        return this.mRemote;
    }

    public boolean connectWithEncryption(BluetoothDevice bluetoothDevice, String password, int connectionTimeout,byte[] data) throws RemoteException {
        // Request and reply both come from the Parcel pool. The finally block returns both, even
        // when transact or readException throws. A parcel must not be touched after recycle.
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            // The stub calls enforceInterface with this same descriptor before reading anything. A
            // different string makes it reject the call with SecurityException.
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            // A presence flag comes before the device: 1 followed by the device fields, or 0
            // alone. This lets the stub rebuild a null device as null.
            if (bluetoothDevice != null)
            {
                localParcel1.writeInt(1);
                // Flag 0 marks an ordinary argument write, not a return value.
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }

            // These writes must follow the stub's read order exactly: string, int, byte array.
            // Swapping two of them shifts every later field.
            localParcel1.writeString(password);
            localParcel1.writeInt(connectionTimeout);
            // A null key array is sent as a length of -1 and comes back as null on the other side.
            localParcel1.writeByteArray(data);
            // 2 equals TRANSACTION_connectWithEncryption. Flags 0 makes this a blocking two-way
            // call, so the reply is filled in before transact returns.
            mRemote.transact(2, localParcel1, localParcel2, 0);
            // Rethrows any exception the remote side wrote into the reply. It must run before the
            // result is read, because the stub writes its no-exception marker ahead of the result.
            localParcel2.readException();
            // The stub writes 1 for true and 0 for false; any non-zero value is taken as true.
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            // The reply is released before the request, and both are released on every path.
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Same layout as connectWithEncryption, but without the trailing key array.
     */
    public boolean connectWithEncryptionUsingDefaultKey(BluetoothDevice bluetoothDevice, String password, int connectionTimeout) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            localParcel1.writeString(password);
            localParcel1.writeInt(connectionTimeout);
            // 3 equals TRANSACTION_connectWithEncryptionUsingDefaultKey.
            mRemote.transact(3, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Sends the device and one alert byte.
     */
    public boolean setAlert(BluetoothDevice bluetoothDevice, byte alertValue) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }

            localParcel1.writeByte(alertValue);
            // 5 equals TRANSACTION_setAlert.
            mRemote.transact(5, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Sends only the device.
     */
    public boolean disconnect(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }

            // 6 equals TRANSACTION_disconnect.
            mRemote.transact(6, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Sends only the device. The temperature itself arrives later through the callback, not in
     * this reply.
     */
    public boolean getTemperature(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }

            // 10 equals TRANSACTION_getTemperature.
            mRemote.transact(10, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Sends three ints after the device, in the order interval, samples, listeners.
     */
    public boolean enableDataLog(BluetoothDevice bluetoothDevice, int interval, int samples, int listeners) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }

            localParcel1.writeInt(interval);
            localParcel1.writeInt(samples);
            localParcel1.writeInt(listeners);
            // 18 equals TRANSACTION_enableDataLog.
            mRemote.transact(18, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Sends only the device.
     */
    public boolean readDataLog(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }

            // 19 equals TRANSACTION_readDataLog.
            mRemote.transact(19, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Sends only the device.
     */
    public boolean getConnectionSettings(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }

            // 26 equals TRANSACTION_getConnectionSettings.
            mRemote.transact(26, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Unlike the boolean methods, the reply int is returned as it is, not compared with zero.
     */
    public int getBatteryType(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        int i = 0;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }

            // 47 equals TRANSACTION_getBatteryType.
            mRemote.transact(47, localParcel1, localParcel2, 0);
            localParcel2.readException();
            i = localParcel2.readInt();
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return i;
    }

    /**
     * Takes no device. The request carries only the descriptor token.
     */
    public DefaultSettings getDefaultSettings() throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        DefaultSettings localDefaultSettings = null;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            // 48 equals TRANSACTION_getDefaultSettings.
            mRemote.transact(48, localParcel1, localParcel2, 0);
            localParcel2.readException();
            // The stub writes 0 when its implementation returned null and then writes nothing
            // more. The settings fields follow only a non-zero flag, so reading them without this
            // check would consume data that is not there.
            if (localParcel2.readInt() != 0) {
                // CREATOR builds a new DefaultSettings from the reply fields.
                localDefaultSettings = (DefaultSettings)DefaultSettings.CREATOR.createFromParcel(localParcel2);
            } else {
                localDefaultSettings = null;
            }
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
        return localDefaultSettings;
    }

    /**
     * The parameter names here differ from the interface, but only position matters. The five
     * values go out as byte, byte, float, float, byte.
     */
    public boolean setIntervalTxPower(BluetoothDevice bluetoothDevice, byte advBroadcastType, byte advInterval, float interval, float timeout, byte periodicType) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!= null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);

            }
            else
                {
                localParcel1.writeInt(0);
                }
            localParcel1.writeByte(advBroadcastType);
            localParcel1.writeByte(advInterval);
            // The floats sit in positions three and four, and the stub reads those positions with
            // readFloat.
            localParcel1.writeFloat(interval);
            localParcel1.writeFloat(timeout);
            localParcel1.writeByte(periodicType);
            // 53 equals TRANSACTION_setIntervalTxPower.
            mRemote.transact(53, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Sends the device and one byte.
     */
    public boolean readIntervalTxPower(BluetoothDevice bluetoothDevice, byte advInterval) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            localParcel1.writeByte(advInterval);
            // 57 equals TRANSACTION_readIntervalTxPower.
            mRemote.transact(57, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
         return bool;
    }

    /**
     * Sends four bytes after the device, in parameter order.
     */
    public boolean setAdvRspTypes(BluetoothDevice bluetoothDevice, byte advFlag, byte byte3, byte byte4, byte byte5) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            localParcel1.writeByte(advFlag);
            localParcel1.writeByte(byte3);
            localParcel1.writeByte(byte4);
            localParcel1.writeByte(byte5);
            // 58 equals TRANSACTION_setAdvRspTypes.
            mRemote.transact(58, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool  = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Sends the device and one byte.
     */
    public boolean getAdvRspTypes(BluetoothDevice bluetoothDevice, byte byte1) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            localParcel1.writeByte(byte1);
            // 59 equals TRANSACTION_getAdvRspTypes.
            mRemote.transact(59, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
         return bool;
    }

    /**
     * Sends the device and the UUID array. A null array arrives as null.
     */
    public boolean setIBeaconUuid(BluetoothDevice bluetoothDevice, byte[] data) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            localParcel1.writeByteArray(data);
            // 64 equals TRANSACTION_setIBeaconUuid.
            mRemote.transact(64, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
         return bool;
    }

    /**
     * Sends only the device.
     */
    public boolean getIBeaconUUID(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            // 65 equals TRANSACTION_getIBeaconUUID.
            mRemote.transact(65, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
         return bool;
    }

    /**
     * Sends major, then minor, as full ints.
     */
    public boolean setMajorMinor(BluetoothDevice bluetoothDevice, int major, int minor) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            localParcel1.writeInt(major);
            localParcel1.writeInt(minor);
            // 66 equals TRANSACTION_setMajorMinor.
            mRemote.transact(66, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
         return bool;
    }

    /**
     * Sends only the device.
     */
    public boolean getMajorMinor(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            // 67 equals TRANSACTION_getMajorMinor.
            mRemote.transact(67, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
         return bool;
    }

    /**
     * Sends the device and the UID array.
     */
    public boolean setEddystoneBeaconUID(BluetoothDevice bluetoothDevice, byte[] data) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            localParcel1.writeByteArray(data);
            // 68 equals TRANSACTION_setEddystoneBeaconUID.
            mRemote.transact(68, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
         return bool;
    }

    /**
     * Sends only the device.
     */
    public boolean getEddystoneBeaconUID(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            // 69 equals TRANSACTION_getEddystoneBeaconUID.
            mRemote.transact(69, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
         return bool;
    }

    /**
     * Sends the device and the URL string. A null string arrives as null.
     */
    public boolean setEddystoneBeaconURL(BluetoothDevice bluetoothDevice, String url) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            localParcel1.writeString(url);
            // 70 equals TRANSACTION_setEddystoneBeaconURL.
            mRemote.transact(70, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
         return bool;
    }

    /**
     * Sends only the device.
     */
    public boolean getEddystoneBeaconURL(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            // 71 equals TRANSACTION_getEddystoneBeaconURL.
            mRemote.transact(71, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
         return bool;
    }

    /**
     * Sends only the device.
     */
    public boolean getStatus(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!=null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            }
            else
            {
                localParcel1.writeInt(0);
            }
            // 72 equals TRANSACTION_getStatus.
            mRemote.transact(72, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }
         return bool;
    }

    /**
     * Sends the device and the password string.
     */
    public boolean setPassword(BluetoothDevice bluetoothDevice, String pass) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!= null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);

            }
            else
            {
                localParcel1.writeInt(0);
            }
            localParcel1.writeString(pass);
            // 73 equals TRANSACTION_setPassword.
            mRemote.transact(73, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Sends the whole image in one parcel, so the image size is bounded by the binder transaction
     * buffer.
     */
    public boolean updateFirmware(BluetoothDevice bluetoothDevice, byte[] data) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try
        {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if(bluetoothDevice!= null)
            {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);

            }
            else
            {
                localParcel1.writeInt(0);
            }
            localParcel1.writeByteArray(data);
            // 74 equals TRANSACTION_updateFirmware.
            mRemote.transact(74, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        }
        finally
        {
            localParcel2.recycle();
            localParcel1.recycle();
        }

        return bool;
    }

    /**
     * Sends three floats after the device, in parameter order.
     */
    public boolean setAdvertisementSettings(BluetoothDevice bluetoothDevice, float byte1, float byte2, float byte3) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null) {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            } else {
                localParcel1.writeInt(0);
            }
            localParcel1.writeFloat(byte1);
            localParcel1.writeFloat(byte2);
            localParcel1.writeFloat(byte3);

            // 75 equals TRANSACTION_setAdvertisementSettings.
            mRemote.transact(75, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        } finally {
            localParcel2.recycle();
            localParcel1.recycle();
        }
        return bool;
    }

    /**
     * Sends only the device.
     */
    public boolean readAdvertisementSettings(BluetoothDevice bluetoothDevice) throws RemoteException {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        boolean bool = false;
        try {
            localParcel1.writeInterfaceToken("com.bratavio.beeks.sdk.IBeaconConfigurationService");
            if (bluetoothDevice != null) {
                localParcel1.writeInt(1);
                bluetoothDevice.writeToParcel(localParcel1, 0);
            } else {
                localParcel1.writeInt(0);
            }
            // 76 equals TRANSACTION_readAdvertisementSettings.
            mRemote.transact(76, localParcel1, localParcel2, 0);
            localParcel2.readException();
            bool = localParcel2.readInt() != 0;
        } finally {
            localParcel2.recycle();
            localParcel1.recycle();
        }
        return bool;
    }

    // The remaining operations are not forwarded over the binder by this proxy.

    public boolean connect(BluetoothDevice bluetoothDevice, String mode, int connectionTimeout) {
        throw new UnsupportedOperationException();
    }

    public boolean closeConnection(BluetoothDevice bluetoothDevice, byte value) {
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

    public boolean setConnectionSettings(BluetoothDevice bluetoothDevice, int advMode, int connMinTime, int connMaxTime, int connTimeout) {
        throw new UnsupportedOperationException();
    }

    public boolean setLatencyOverride(BluetoothDevice bluetoothDevice, byte latency) {
        throw new UnsupportedOperationException();
    }

    public boolean getLatencyOverride(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean setLatencyRssiControl(BluetoothDevice bluetoothDevice, byte value1, byte value2) {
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

    public int getNumberOfTasksInQueue(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean getBluetoothDeviceState() {
        throw new UnsupportedOperationException();
    }

    public boolean setCycleTxPower(BluetoothDevice bluetoothDevice, byte byte1, byte byte2, byte byte3, byte byte4, byte byte5) {
        throw new UnsupportedOperationException();
    }

    public boolean setAccelConfig(BluetoothDevice bluetoothDevice, byte byte1, byte byte2, byte byte3, byte byte4, byte byte5, byte byte6, byte byte7, byte byte8, byte byte9) {
        throw new UnsupportedOperationException();
    }

    public boolean readAccelConfig(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean configureAccelerometer(BluetoothDevice bluetoothDevice, byte byte1, byte byte2, float float1, float float2, byte byte5, byte byte6, byte byte7, byte byte8, byte byte9, byte byte10, byte byte11, byte byte12, byte byte13, byte byte14) {
        throw new UnsupportedOperationException();
    }

    public boolean turnOnNotifications(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean turnOffNotifications(BluetoothDevice bluetoothDevice) {
        throw new UnsupportedOperationException();
    }

    public boolean enableBluetoothDevice(boolean enable) {
        throw new UnsupportedOperationException();
    }

    public boolean getConnectionState() {
        throw new UnsupportedOperationException();
    }
}
