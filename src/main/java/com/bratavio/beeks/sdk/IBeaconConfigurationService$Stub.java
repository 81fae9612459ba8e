/*
 * Server half of the Binder interface. A service subclasses this, implements the
 * IBeaconConfigurationService methods and hands the instance out as an IBinder. Each incoming call
 * arrives in onTransact with a numeric code. The matching case checks the interface token, reads
 * arguments in the order the proxy writes them, calls the abstract method on this object, then
 * writes a status word and the result. asInterface is the entry point for callers: in the same
 * process it returns the stub itself so calls are plain method calls, otherwise it wraps the
 * binder in IBeaconConfigurationService$Stub$Proxy.
 */
package com.bratavio.beeks.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bratavio.beeks.sdk.helper.DefaultSettings;

/**
 * The class is abstract because every interface method is left to the subclass. This class
 * supplies only the marshalling in onTransact, the lookup in asInterface and the identity in
 * asBinder.
 */
public abstract class IBeaconConfigurationService$Stub extends Binder implements IBeaconConfigurationService
{

    /**
     * These codes are shared with the proxy, which sends them by these names. Numbering starts at
     * 1, which is IBinder.FIRST_CALL_TRANSACTION.
     */
    static final int TRANSACTION_connect = 1;
    /**
     * Codes 2 and 3 are the two connect variants that the proxy forwards. Code 1 is dispatched
     * here, but the proxy throws for connect instead of sending it.
     */
    static final int TRANSACTION_connectWithEncryption = 2;
    static final int TRANSACTION_connectWithEncryptionUsingDefaultKey = 3;
    static final int TRANSACTION_setAlertTimeout = 4;
    static final int TRANSACTION_setAlert = 5;
    static final int TRANSACTION_disconnect = 6;
    static final int TRANSACTION_setName = 7;
    static final int TRANSACTION_getName = 8;
    static final int TRANSACTION_getBatteryPercentage = 9;
    static final int TRANSACTION_getTemperature = 10;
    static final int TRANSACTION_setChqSettings = 11;
    static final int TRANSACTION_getChqSettings = 12;
    static final int TRANSACTION_setPowerOffTimer = 13;
    static final int TRANSACTION_getPowerOffTimer = 14;
    static final int TRANSACTION_closeConnection = 15;
    static final int TRANSACTION_deleteTemperatureLog = 16;
    static final int TRANSACTION_enableTemperatureLog = 17;
    static final int TRANSACTION_enableDataLog = 18;
    static final int TRANSACTION_readDataLog = 19;
    static final int TRANSACTION_setAlertForLinkLoss = 20;
    static final int TRANSACTION_setPairingRssi = 21;
    static final int TRANSACTION_getPairingRssi = 22;
    static final int TRANSACTION_setConnectionPower = 23;
    static final int TRANSACTION_getConnectionPower = 24;
    static final int TRANSACTION_setConnectionSettings = 25;
    static final int TRANSACTION_getConnectionSettings = 26;
    static final int TRANSACTION_setLatencyOverride = 27;
    static final int TRANSACTION_getLatencyOverride = 28;
    static final int TRANSACTION_setLatencyRssiControl = 29;
    static final int TRANSACTION_getLatencyRssiControl = 30;
    static final int TRANSACTION_setLatencyOff = 31;
    static final int TRANSACTION_getLatencyOff = 32;
    static final int TRANSACTION_setConnectionWatcher = 33;
    static final int TRANSACTION_getConnectionWatcher = 34;
    static final int TRANSACTION_setSystemTime = 35;
    static final int TRANSACTION_getSystemTime = 36;
    static final int TRANSACTION_setMelody = 37;
    static final int TRANSACTION_getMelody = 38;
    static final int TRANSACTION_setAdvSettings = 39;
    static final int TRANSACTION_getAdvSettings = 40;
    static final int TRANSACTION_setUserAdvKey = 41;
    static final int TRANSACTION_getDeviceId = 42;
    static final int TRANSACTION_setAdvRssiSettings = 43;
    static final int TRANSACTION_getAdvRssiSettings = 44;
    static final int TRANSACTION_setEncryptionKey = 45;
    static final int TRANSACTION_setAuthKey = 46;
    static final int TRANSACTION_getBatteryType = 47;
    /**
     * This is the one code whose reply carries a Parcelable instead of an int result, so its case
     * and the proxy's getDefaultSettings use a presence flag on the reply side as well.
     */
    static final int TRANSACTION_getDefaultSettings = 48;
    static final int TRANSACTION_disableEncryptionKey = 49;
    static final int TRANSACTION_getNumberOfTasksInQueue = 50;
    static final int TRANSACTION_getBluetoothDeviceState = 51;
    static final int TRANSACTION_setCycleTxPower = 52;
    static final int TRANSACTION_setIntervalTxPower = 53;
    static final int TRANSACTION_setAccelConfig = 54;
    static final int TRANSACTION_readAccelConfig = 55;
    static final int TRANSACTION_configureAccelerometer = 56;
    static final int TRANSACTION_readIntervalTxPower = 57;
    static final int TRANSACTION_setAdvRspTypes = 58;
    static final int TRANSACTION_getAdvRspTypes = 59;
    static final int TRANSACTION_turnOnNotifications = 60;
    static final int TRANSACTION_turnOffNotifications = 61;
    static final int TRANSACTION_enableBluetoothDevice = 62;
    static final int TRANSACTION_getConnectionState = 63;
    static final int TRANSACTION_setIBeaconUuid = 64;
    static final int TRANSACTION_getIBeaconUUID = 65;
    static final int TRANSACTION_setMajorMinor = 66;
    static final int TRANSACTION_getMajorMinor = 67;
    static final int TRANSACTION_setEddystoneBeaconUID = 68;
    static final int TRANSACTION_getEddystoneBeaconUID = 69;
    static final int TRANSACTION_setEddystoneBeaconURL = 70;
    static final int TRANSACTION_getEddystoneBeaconURL = 71;
    static final int TRANSACTION_getStatus = 72;
    static final int TRANSACTION_setPassword = 73;
    static final int TRANSACTION_updateFirmware = 74;
    static final int TRANSACTION_setAdvertisementSettings = 75;
    /**
     * This is the highest code in use, so a new operation needs a fresh value such as 77. Reusing
     * or renumbering an existing code makes callers built with the old value invoke a different
     * method, because the code travels as a bare int.
     */
    static final int TRANSACTION_readAdvertisementSettings = 76;

    /**
     * attachInterface registers this object under the descriptor. That is what lets
     * queryLocalInterface in asInterface return the stub directly to callers in the same process;
     * without it, local callers would also go through the proxy and Parcels.
     */
    public IBeaconConfigurationService$Stub()
    {
        this.attachInterface(this, "com.bratavio.beeks.sdk.IBeaconConfigurationService");
    }

    /**
     * This runs on a binder thread for each incoming call, so the implementations it calls can run
     * concurrently with one another and with the service's own threads. It returns true for each
     * code it handles. For any other code it returns whatever Binder.onTransact returns, and false
     * there tells the caller the code was not recognised.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // Every case sets this to true once its reply is written. The default branch replaces it
        // with the superclass answer, so false is returned only when Binder.onTransact itself
        // returns false.
        boolean result = false;

        // This one variable serves every case that takes a device. It is a local, so each call
        // starts with null, and cases that read no device never touch it.
        BluetoothDevice bluetoothDevice = null;

        switch (code)
        {

            // This answers the framework's descriptor query, which IBinder.getInterfaceDescriptor
            // issues, without enforcing a token, because the asking side may not yet know which
            // interface the binder implements.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                result = true;
                break;
            }

            // Code 1, which the proxy does not send. The layout is device flag and device, a
            // string, then an int, the same as code 3. A sender using code 1 therefore writes
            // exactly what connectWithEncryptionUsingDefaultKey writes, under a different code.
            case TRANSACTION_connect:
            {
                // enforceInterface reads the token the sender wrote first and throws a
                // SecurityException if it is not this descriptor. Because the token is consumed
                // here, every read below starts right after it.
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;

                // A non-zero flag means a BluetoothDevice parcel follows. A zero flag means the
                // sender passed null and wrote nothing more, so CREATOR must not be called and the
                // device stays null.
                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                String mode = data.readString();
                int connectionTimeout = data.readInt();
                // The subclass implementation runs on this binder thread. The proxy's caller stays
                // blocked until the reply below is written and onTransact returns.
                boolean success = connect(bluetoothDevice,mode,connectionTimeout);
                // The status word has to come before the result because the proxy calls
                // readException before readInt. The two writes must stay in this order for every
                // case.
                reply.writeNoException();
                // Booleans cross as ints, 1 for true and 0 for false. The proxy treats any
                // non-zero value as true.
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;
            }

            case TRANSACTION_connectWithEncryption:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                BluetoothDevice _arg0;

                // This case spells out the same presence-flag read with an explicit else branch.
                // The effect matches the shorter form used elsewhere: null unless the flag is
                // non-zero.
                if (data.readInt() != 0) {
                    _arg0 = BluetoothDevice.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }
                String _arg1 = data.readString();
                int _arg2 = data.readInt();

                byte[] _arg3;
                // createByteArray reads the length the proxy wrote with writeByteArray and
                // allocates a fresh array of that size, or returns null when a null array was
                // sent. The implementation therefore receives its own copy, not a view of the
                // parcel.
                _arg3 = data.createByteArray();

                // Arguments are passed by position: _arg1 is the action string, _arg2 the timeout
                // and _arg3 the key, matching the proxy's write order.
                boolean success = this.connectWithEncryption(_arg0, _arg1, _arg2,_arg3 );
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;
            }

            case TRANSACTION_connectWithEncryptionUsingDefaultKey:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                BluetoothDevice _arg0;

                if (data.readInt() != 0) {
                    _arg0 = BluetoothDevice.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }
                String _arg1 = data.readString();
                int _arg2 = data.readInt();

                // Code 3 reads no array after the timeout, which matches the proxy's
                // connectWithEncryptionUsingDefaultKey. The implementation receives exactly the
                // device, the string and the int.
                boolean success = this.connectWithEncryptionUsingDefaultKey(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;
            }

            // Code 4 is handled here, but the proxy throws for setAlertTimeout instead of sending
            // it. A sender must write the device flag, the device, then one byte.
            case TRANSACTION_setAlertTimeout:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                BluetoothDevice _arg0;

                if (data.readInt() != 0) {
                    _arg0 = BluetoothDevice.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }

                // readByte consumes a slot filled by writeByte. The proxy uses writeByte for each
                // byte argument it sends, so the two stay aligned.
                byte byteValue = data.readByte();

                boolean success = this.setAlertTimeout(_arg0,byteValue);
                reply.writeNoException();
                reply.writeInt(((success) ? 1 : 0));
                result = true;
                break;
            }

            // Code 5, sent by the proxy's setAlert with the same layout as code 4: device, then
            // one byte.
            case TRANSACTION_setAlert:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                BluetoothDevice _arg0;

                if (data.readInt() != 0) {
                    _arg0 = BluetoothDevice.CREATOR.createFromParcel(data);
                }
                else {
                    _arg0 = null;
                }

                byte byteValue = data.readByte();

                // The byte is passed unchanged as the alert value, with no range check in this
                // case.
                boolean success = this.setAlert(_arg0,byteValue );
                reply.writeNoException();
                reply.writeInt(((success) ? 1 : 0));
                result = true;
                break;
            }

            // Code 6, sent by the proxy's disconnect. Only the device follows the token.
            case TRANSACTION_disconnect:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = disconnect(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;
            }

            // Code 7. A byte array follows the device, and a null array from the sender reaches
            // setName as null.
            case TRANSACTION_setName:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte[] byteArray = data.createByteArray();
                boolean success = setName(bluetoothDevice,byteArray);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 8. The request is device only, and the reply is only the accept flag.
            case TRANSACTION_getName:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getName(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 9. The request is device only; the boolean answer is all that goes back.
            case TRANSACTION_getBatteryPercentage:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getBatteryPercentage(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 10, sent by the proxy's getTemperature. Only the accept flag goes back, never a
            // reading.
            case TRANSACTION_getTemperature:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getTemperature(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 11. One byte follows the device and is passed on unchanged.
            case TRANSACTION_setChqSettings:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte byteValue = data.readByte();

                boolean success = setChqSettings(bluetoothDevice,byteValue);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getChqSettings:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getChqSettings(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 13. The value is read with readLong, so a sender must use writeLong for it; the
            // full 64-bit value then reaches setPowerOffTimer.
            case TRANSACTION_setPowerOffTimer:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                long longValue = data.readLong();

                boolean success = setPowerOffTimer(bluetoothDevice,longValue);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getPowerOffTimer:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getPowerOffTimer(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 15. A single closeType byte follows the device.
            case TRANSACTION_closeConnection:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte byteValue = data.readByte();

                boolean success = closeConnection(bluetoothDevice,byteValue);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_deleteTemperatureLog:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = deleteTemperatureLog(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 17. One int interval follows the device, with no range check in this case.
            case TRANSACTION_enableTemperatureLog:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                int logInterval = data.readInt();

                boolean success = enableTemperatureLog(bluetoothDevice,logInterval);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 18, sent by the proxy's enableDataLog. The three ints are read in the order the
            // proxy writes them: temperature, light, accel.
            case TRANSACTION_enableDataLog:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                int temperatureInterval = data.readInt();
                int lightInterval = data.readInt();
                int accelInterval = data.readInt();

                boolean success = enableDataLog(bluetoothDevice,temperatureInterval,lightInterval,accelInterval);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 19, sent by the proxy's readDataLog. The request is device only.
            case TRANSACTION_readDataLog:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = readDataLog(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 20. One byte, the alert level, follows the device.
            case TRANSACTION_setAlertForLinkLoss:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte byteValue = data.readByte();

                boolean success = setAlertForLinkLoss(bluetoothDevice,byteValue);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 21. One byte follows the device and is passed on unchanged.
            case TRANSACTION_setPairingRssi:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte byteValue = data.readByte();

                boolean success = setPairingRssi(bluetoothDevice,byteValue);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getPairingRssi:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getPairingRssi(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 23. One byte follows the device.
            case TRANSACTION_setConnectionPower:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte byteValue = data.readByte();

                boolean success = setConnectionPower(bluetoothDevice,byteValue);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getConnectionPower:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getConnectionPower(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 25. Four ints follow in the order smallest interval, highest interval, latency,
            // lost timeout. Nothing here checks that the smallest is not above the highest.
            case TRANSACTION_setConnectionSettings:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                int smallestAcceptableInterval = data.readInt();
                int highestAcceptableInterval = data.readInt();
                int connectionLatency = data.readInt();
                int connectionLostTimeout = data.readInt();

                boolean success = setConnectionSettings(bluetoothDevice,smallestAcceptableInterval,highestAcceptableInterval,connectionLatency,connectionLostTimeout);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 26, sent by the proxy's getConnectionSettings. The request is device only.
            case TRANSACTION_getConnectionSettings:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getConnectionSettings(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 27. One byte follows the device.
            case TRANSACTION_setLatencyOverride:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte latency = data.readByte();

                boolean success = setLatencyOverride(bluetoothDevice,latency);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getLatencyOverride:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getLatencyOverride(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 29. Two bytes follow in the order level difference, then number of slots; a
            // sender must write them in that order.
            case TRANSACTION_setLatencyRssiControl:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte levelDifference = data.readByte();
                byte numberOfSlots = data.readByte();

                boolean success = setLatencyRssiControl(bluetoothDevice,levelDifference,numberOfSlots);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getLatencyRssiControl:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getLatencyRssiControl(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 31. One byte follows the device.
            case TRANSACTION_setLatencyOff:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte enableLatencyOff = data.readByte();


                boolean success = setLatencyOff(bluetoothDevice,enableLatencyOff);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getLatencyOff:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getLatencyOff(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 33. One int, the heartbeat interval, follows the device.
            case TRANSACTION_setConnectionWatcher:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                int heartBeatInterval = data.readInt();

                boolean success = setConnectionWatcher(bluetoothDevice,heartBeatInterval);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getConnectionWatcher:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getConnectionWatcher(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 35. Like code 13, the value is read as a long, so a sender has to use
            // writeLong.
            case TRANSACTION_setSystemTime:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                long time = data.readLong();

                boolean success = setSystemTime(bluetoothDevice,time);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getSystemTime:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getSystemTime(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 37. A byte array follows the device; its length is whatever the sender wrote,
            // and null passes through.
            case TRANSACTION_setMelody:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte[] buffer = data.createByteArray();

                boolean success = setMelody(bluetoothDevice,buffer);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getMelody:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getMelody(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 39. The stub reads five ints before the two bytes, so a sender must write the
            // ints first, in parameter order, and then the two bytes.
            case TRANSACTION_setAdvSettings:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                int settingsNum = data.readInt();
                int intervalIndex = data.readInt();
                int advDuration = data.readInt();
                int advInterval = data.readInt();
                int advTimeout = data.readInt();
                byte advType = data.readByte();
                byte advFastEnabled = data.readByte();


                // Values are passed on by position: settingsNum, intervalIndex, advDuration,
                // advInterval, advTimeout, then advType and advFastEnabled.
                boolean success = setAdvSettings(bluetoothDevice,settingsNum,intervalIndex,advDuration,advInterval,advTimeout,advType,advFastEnabled);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getAdvSettings:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getAdvSettings(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 41. The key arrives as a fresh array of whatever length the sender wrote; this
            // case performs no length check.
            case TRANSACTION_setUserAdvKey:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte[] buffer = data.createByteArray();

                boolean success = setUserAdvKey(bluetoothDevice,buffer);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 42. The request is device only; no identifier is written into the reply.
            case TRANSACTION_getDeviceId:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);


                boolean success = getDeviceId(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 43. One byte follows the device.
            case TRANSACTION_setAdvRssiSettings:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte rssiSetting = data.readByte();

                boolean success = setAdvRssiSettings(bluetoothDevice,rssiSetting);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            case TRANSACTION_getAdvRssiSettings:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                boolean success = getAdvRssiSettings(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 45. The key array is handed to setEncryptionKey as read, with null passing
            // through unchanged.
            case TRANSACTION_setEncryptionKey:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte[] buffer = data.createByteArray();

                boolean success = setEncryptionKey(bluetoothDevice,buffer);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 46. The array is read and passed on without a size check; any length limit is
            // left to the implementation.
            case TRANSACTION_setAuthKey:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                byte[] buffer = data.createByteArray();

                boolean success = setAuthKey(bluetoothDevice,buffer);
                reply.writeNoException();
                reply.writeInt((success) ? 1 : 0);
                result = true;
                break;

            }

            // Code 47, sent by the proxy's getBatteryType. This is an int-returning code: the
            // implementation's value is written unchanged, with no 1/0 mapping, and the proxy
            // returns it as read.
            case TRANSACTION_getBatteryType:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
                bluetoothDevice = null;

                if(data.readInt() != 0)
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);

                int success = getBatteryType(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt(success);
                result = true;
                break;

            }

            // Code 48. No device and no arguments follow the token; the case goes straight from
            // enforceInterface to the call.
            case TRANSACTION_getDefaultSettings:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                DefaultSettings defaultSettings = this.getDefaultSettings();
                reply.writeNoException();
                // The reply is a presence flag followed by the object. writeToParcel gets flag 1,
                // PARCELABLE_WRITE_RETURN_VALUE, because the object is a return value. The proxy
                // reads the flag and calls DefaultSettings.CREATOR only when it is non-zero.
                if(defaultSettings!=null){ reply.writeInt(1); defaultSettings.writeToParcel(reply, 1); }
                else                       reply.writeInt(0);

                result = true;
                break;

            }

            // Code 49. Nothing follows the token, so the call acts without a device argument.
            case TRANSACTION_disableEncryptionKey:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");


                boolean success  = this.disableEncryptionKey();
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 50. A device is read, and the implementation's int is written unchanged, like
            // code 47.
            case TRANSACTION_getNumberOfTasksInQueue:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }
                int tasks  = this.getNumberOfTasksInQueue(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt(tasks);

                result = true;
                break;

            }

            // Code 51. The request is token only and the reply is a boolean written as 1 or 0.
            case TRANSACTION_getBluetoothDeviceState:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                boolean success  = this.getBluetoothDeviceState();
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 52. Five bytes follow the device and are passed to setCycleTxPower in read
            // order.
            case TRANSACTION_setCycleTxPower:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }

                byte byte1 = data.readByte();
                byte byte2 = data.readByte();
                byte byte3 = data.readByte();
                byte byte4 = data.readByte();
                byte byte5 = data.readByte();


                boolean success  = this.setCycleTxPower(bluetoothDevice, byte1, byte2, byte3, byte4, byte5);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 53, sent by the proxy's setIntervalTxPower. The reads go byte, byte, float,
            // float, byte, mirroring that method's writes; byte3 and byte4 hold floats.
            case TRANSACTION_setIntervalTxPower:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }
                byte byte1 = data.readByte();
                byte byte2 = data.readByte();
                float byte3 = data.readFloat();
                float byte4 = data.readFloat();
                byte byte5 = data.readByte();

                boolean success  = this.setIntervalTxPower(bluetoothDevice, byte1, byte2, byte3, byte4, byte5);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 54. Nine bytes follow the device. A sender must write exactly nine in parameter
            // order, because any extra or missing byte shifts every later value.
            case TRANSACTION_setAccelConfig:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }

                byte byte1 = data.readByte();
                byte byte2 = data.readByte();
                byte byte3 = data.readByte();
                byte byte4 = data.readByte();
                byte byte5 = data.readByte();
                byte byte6 = data.readByte();
                byte byte7 = data.readByte();
                byte byte8 = data.readByte();
                byte byte9 = data.readByte();

                boolean success  = this.setAccelConfig(bluetoothDevice, byte1, byte2, byte3, byte4, byte5, byte6, byte7, byte8, byte9);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }


            // Code 55. The request is device only.
            case TRANSACTION_readAccelConfig:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                boolean success  = this.readAccelConfig(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            case TRANSACTION_configureAccelerometer:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }

                byte byte1 = data.readByte();
                byte byte2 = data.readByte();
                float byte3 = data.readFloat();
                float byte4 = data.readFloat();
                byte byte5 = data.readByte();
                byte byte6 = data.readByte();
                byte byte7 = data.readByte();
                byte byte8 = data.readByte();
                byte byte9 = data.readByte();
                byte byte10 = data.readByte();
                byte byte11 = data.readByte();
                byte byte12 = data.readByte();
                byte byte13 = data.readByte();
                byte byte14 = data.readByte();

                // Values are passed on purely by position: byte1 and byte2 become the two tx
                // arguments, byte3 and byte4 the two float rates, and byte5 to byte14 the ten
                // trailing bytes in declaration order.
                boolean success  =  this.configureAccelerometer(bluetoothDevice,byte1,byte2,byte3,byte4, byte5, byte6, byte7, byte8, byte9, byte10, byte11, byte12, byte13, byte14);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 57, sent by the proxy's readIntervalTxPower. One byte follows the device.
            case TRANSACTION_readIntervalTxPower:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                byte byte1 = data.readByte();

                boolean success  = this.readIntervalTxPower(bluetoothDevice, byte1);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 58, sent by the proxy's setAdvRspTypes. Four bytes follow the device.
            case TRANSACTION_setAdvRspTypes:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }

                byte byte1 = data.readByte();
                byte byte2 = data.readByte();
                byte byte3 = data.readByte();
                byte byte4 = data.readByte();

                boolean success  = this.setAdvRspTypes(bluetoothDevice, byte1, byte2, byte3, byte4);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 59, sent by the proxy's getAdvRspTypes. One selector byte follows the device.
            case TRANSACTION_getAdvRspTypes:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }

                byte byte1 = data.readByte();

                boolean success  = this.getAdvRspTypes(bluetoothDevice, byte1);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 60. The request is device only.
            case TRANSACTION_turnOnNotifications:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                boolean success  = this.turnOnNotifications(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 61. The request is device only, the same layout as code 60.
            case TRANSACTION_turnOffNotifications:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                boolean success  = this.turnOffNotifications(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 62. Unlike most cases, the first int after the token is the boolean argument
            // itself, not a device flag, and no device is read. Any non-zero int means true; for
            // example, a sender writing 1 requests enable and 0 requests disable.
            case TRANSACTION_enableBluetoothDevice:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                boolean enable = false;
                if(data.readInt() != 0) {
                    enable = true;
                }

                boolean success  = this.enableBluetoothDevice(enable);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 63. The request is token only, and the reply is a boolean written as 1 or 0.
            case TRANSACTION_getConnectionState:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                boolean success  = this.getConnectionState();
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 64, sent by the proxy's setIBeaconUuid. The array arrives as a fresh copy of
            // the length the sender wrote.
            case TRANSACTION_setIBeaconUuid:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                byte[] byte1 = data.createByteArray();


                boolean success  = this.setIBeaconUuid(bluetoothDevice, byte1);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 65, sent by the proxy's getIBeaconUUID. The request is device only.
            case TRANSACTION_getIBeaconUUID:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                boolean success  = this.getIBeaconUUID(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 66, sent by the proxy's setMajorMinor. Two ints are read in the order major,
            // then minor, with no range check here.
            case TRANSACTION_setMajorMinor:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                int major = data.readInt();
                int minor = data.readInt();

                boolean success  = this.setMajorMinor(bluetoothDevice, major, minor);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 67, sent by the proxy's getMajorMinor. The request is device only.
            case TRANSACTION_getMajorMinor:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                boolean success  = this.getMajorMinor(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 68, sent by the proxy's setEddystoneBeaconUID. The byte array is passed through
            // as read.
            case TRANSACTION_setEddystoneBeaconUID:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                byte[] byte1 = data.createByteArray();


                boolean success  = this.setEddystoneBeaconUID(bluetoothDevice, byte1);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 69, sent by the proxy's getEddystoneBeaconUID. The request is device only.
            case TRANSACTION_getEddystoneBeaconUID:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                boolean success  = this.getEddystoneBeaconUID(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 70, sent by the proxy's setEddystoneBeaconURL. The string is read with
            // readString, so null from the sender arrives as null.
            case TRANSACTION_setEddystoneBeaconURL:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                String val = data.readString();


                boolean success  = this.setEddystoneBeaconURL(bluetoothDevice, val);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 71, sent by the proxy's getEddystoneBeaconURL. The request is device only.
            case TRANSACTION_getEddystoneBeaconURL:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                boolean success  = this.getEddystoneBeaconURL(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 72, sent by the proxy's getStatus. The request is device only.
            case TRANSACTION_getStatus:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                boolean success  = this.getStatus(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 73, sent by the proxy's setPassword. The string is passed on unchanged.
            case TRANSACTION_setPassword:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                String val = data.readString();


                boolean success  = this.setPassword(bluetoothDevice, val);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 74, sent by the proxy's updateFirmware. createByteArray copies the whole image
            // into this process before updateFirmware runs, so the array is complete when the
            // implementation sees it.
            case TRANSACTION_updateFirmware:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                byte[] val = data.createByteArray();


                boolean success  = this.updateFirmware(bluetoothDevice, val);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 75, sent by the proxy's setAdvertisementSettings. Three floats follow the
            // device in the proxy's write order.
            case TRANSACTION_setAdvertisementSettings:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }

                float byte1 = data.readFloat();
                float byte2 = data.readFloat();
                float byte3 = data.readFloat();

                boolean success  = this.setAdvertisementSettings(bluetoothDevice,byte1, byte2, byte3);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Code 76, sent by the proxy's readAdvertisementSettings. This is the highest code
            // handled; the request is device only.
            case TRANSACTION_readAdvertisementSettings:
            {
                data.enforceInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");

                bluetoothDevice = null;
                if(data.readInt() != 0) {
                    bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(data);
                }


                boolean success  = this.readAdvertisementSettings(bluetoothDevice);
                reply.writeNoException();
                reply.writeInt((success)?1:0);

                result = true;
                break;

            }

            // Codes with no case here, including framework codes other than INTERFACE_TRANSACTION,
            // go to Binder.onTransact. Its return value is passed straight back, so the sender's
            // transact sees false for a code nothing recognises.
            default:
            {
                result = super.onTransact(code, data, reply, flags);
            }
        }
        // Returning true marks the code as handled, and the reply written above is delivered to
        // the waiting proxy, whose transact then returns.
        return result;
    }


    /**
     * This turns a raw IBinder into the interface, and a null binder gives null. A binder in this
     * process that was registered by the constructor's attachInterface is returned as the stub
     * object itself, so calls skip Parcels entirely. Otherwise a new proxy is built, so each call
     * with a remote binder returns a fresh proxy object.
     */
    public static com.bratavio.beeks.sdk.IBeaconConfigurationService asInterface(IBinder obj)
    {
        if (obj == null) {
            return null;
        }

        IInterface iin = obj.queryLocalInterface("com.bratavio.beeks.sdk.IBeaconConfigurationService");
        // The instanceof test means only an object that really implements
        // IBeaconConfigurationService is returned directly; anything else registered under the
        // same descriptor falls through to the proxy.
        if (iin != null && (iin instanceof IBeaconConfigurationService)) {
            return (IBeaconConfigurationService) iin;
        }

        return new IBeaconConfigurationService$Stub$Proxy(obj);
    }


    /**
     * A stub is its own binder, so the object passed to other processes is the stub itself. The
     * proxy's asBinder, by contrast, returns the remote binder it wraps.
     */
    @Override
    public IBinder asBinder()
    {
        return this;
    }

}
