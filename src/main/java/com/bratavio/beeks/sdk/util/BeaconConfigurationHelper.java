package com.bratavio.beeks.sdk.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.bratavio.beeks.sdk.IBeaconConfigurationService;
import com.bratavio.beeks.sdk.helper.DefaultSettings;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;
import com.bratavio.beeks.sdk.interfaces.BeaconConfigurationListener;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Singleton front end to the bound BeaconConfigurationService. Every beacon command checks
 * connected first and reports onCommandToNotConnectedBeacon when it is false. A command with no
 * bound service is skipped without any callback. Nothing in this class assigns connected or
 * mIBeaconConfigurationService. Both are package-private, so other classes in this package can set
 * them.
 */
public class BeaconConfigurationHelper {

    private static BeaconConfigurationHelper mBeaconConfigurationHelper;

    IBeaconConfigurationService mIBeaconConfigurationService;
    private Context mContext;
    private BluetoothManager               mBluetoothManager;
    BluetoothDevice           mBluetoothDevice;
    BeaconConfigurationListener mBeaconConfigurationListener;

    private boolean serviceConnected    = false;
    private boolean registeredReceivers = false;

    private String key = "key";

    public static final String TAG = BeaconConfigurationHelper.class.getSimpleName();

    /**
     * The commands in this class check only connected, not this flag.
     */
    private boolean authenticated = false;
    boolean connected = false;

    private boolean firmwareUpdating  = false;

    /**
     * To start Helper.
     * Binds to the configuration service if it is not connected yet.
     *
     * @param context
     */
    public static void start(Context context){

        if(mBeaconConfigurationHelper ==null){
            mBeaconConfigurationHelper =new BeaconConfigurationHelper();
        }

        // The context is replaced on every start call. stop and the receiver methods use whichever
        // context was stored last, and Android only unbinds a connection through the context that
        // bound it.
        mBeaconConfigurationHelper.mContext = context;

        // serviceConnected only changes through setServiceConnected. Until it is true, every start
        // call issues another bindService.
        if(!mBeaconConfigurationHelper.isServiceConnected()){
            Intent mIntent = new Intent(mBeaconConfigurationHelper.mContext, BeaconConfigurationService.class);
            mBeaconConfigurationHelper.mContext.bindService(mIntent,mBeaconConfigurationHelper.mConnection, Context.BIND_AUTO_CREATE);
        }
    }


    /**
     * To stop Helper
     */
    public void stop(){
        // Order matters. The receiver goes first, so no broadcast is handled after stop.
        // stopService alone does not end a service that is still bound, so unbinding afterwards is
        // what lets it be destroyed. unbindService throws IllegalArgumentException if this
        // connection was never bound.
        unregisterReceiver();
        Intent mIntent = new Intent(mContext, BeaconConfigurationService.class);
        mContext.stopService(mIntent);
        mContext.unbindService(mBeaconConfigurationHelper.mConnection);
    }

    /**
     * An instance created here has no context until start runs. stop and registerReceiver both
     * need that context.
     */
    public static BeaconConfigurationHelper getInstance(){
        if(mBeaconConfigurationHelper ==null){
            mBeaconConfigurationHelper =new BeaconConfigurationHelper();
        }
        return mBeaconConfigurationHelper;
    }


    /**
     * The connection and the receiver are built with this instance, so their callbacks act on the
     * same helper that holds them.
     */
    private ServiceConnection mConnection = new BeaconConfigurationServiceConnection(this);



    /**
     * Set listener for configuration responses.
     * All APIs inside the BeaconConfigurationListener should be overridden.
     *
     * @param mBeaconConfigurationListener
     */
    public void setBeaconConfigurationListener(BeaconConfigurationListener mBeaconConfigurationListener){
        this.mBeaconConfigurationListener = mBeaconConfigurationListener;
    }

    /**
     * To connect Bratavio Beacon with default password.
     *
     * @param device - BluetoothDevice
     * @param actionString - action of the broadcasts that report back
     * @param timeout - Connection timeout
     */
    public void connect(BluetoothDevice device, String actionString, int timeout){
        // When already connected, onConnect is reported straight away and the service is not
        // contacted again.
        if(connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onConnect(true,true);
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.connectWithEncryptionUsingDefaultKey(device,actionString,timeout);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * To connect Bratavio Beacon with a password.
     * If the password is null or empty the default password is used.
     *
     * @param btDevice - BluetoothDevice
     * @param actionString - action of the broadcasts that report back
     * @param password - Password to your device
     * @param timeout - Connection timeout
     */
    public void connectWithPassword(BluetoothDevice btDevice, String actionString, String password, int timeout){

        if(connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onConnect(true,true);
            }
            return;
        }

        mBluetoothDevice = btDevice;

        byte[] pass;

        // A null or empty password falls through to connect, which uses the service's default key.
        // A non-empty one is turned into key bytes by EncryptUtilis.generateKey before being sent.
        // mBluetoothDevice is recorded either way, even when the service is not bound.
        if(password!=null&&!password.isEmpty()){

            if(mIBeaconConfigurationService !=null){
                try {
                    pass = EncryptUtilis.generateKey(password.toCharArray(), new byte[]{0x00,0x00,0x00,0x00,0x00,0x00});
                    mIBeaconConfigurationService.connectWithEncryption(btDevice, actionString, timeout, pass);
                } catch (Exception e) {
                }
            }
        }else {
            // Delegating also repeats the already-connected check, which is harmless because it
            // was handled above.
            connect(btDevice,actionString,timeout);
        }
    }



/*                           Authenticate commands section                          */


    /**
     * To set new password on Bratavio Beacon.
     */
    public void setPassword(BluetoothDevice device,String password){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.setPassword(device,password);
            } catch (Exception e) {
            }
        }

    }


    /**
     * To update Bratavio Beacon firmware.
     */
    public void updateFirmware(BluetoothDevice device,byte[] firmwaredata){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.updateFirmware(device,firmwaredata);
            } catch (Exception e) {
            }
        }
    }



    /**
     * To send alert to Bratavio Beacon.
     */
    public void alert(BluetoothDevice device,boolean buzzer , boolean led){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }
        // alert command: 1 - buzzer, 2 - led, 3 - both
        int command=0;
        if(buzzer&&led){
            command= 3;
        } else if (buzzer){
            command= 1;
        }else if(led){
            command= 2;
        }



        // With both flags false the command stays 0. Nothing is sent and the listener gets no
        // callback.
        if(command!=0&&mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.setAlert(device, (byte) command);
            } catch (RemoteException e) {
            }
        }
    }




    /**
     * To request Beacon connection settings data.
     * Response to listener will be in "onReadConnectionSettings" and "onFailedToReadConnectionSettings()"
     */
    public void readConnectionSettings(BluetoothDevice device){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.getConnectionSettings(device);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * To request temperature data.
     * Response to listener will be in "onReadTemperature" and "onFailedToReadTemperature()"
     */
    public void readTemperature(BluetoothDevice device){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.getTemperature(device);
            } catch (RemoteException e) {
            }
        }
    }


    /**
     * To send IBeacon Uuid to Beacon.
     * Response to listener will be in "onSetIBeaconUUID" and "onFailedToSetIBeaconUUID"
     */
    public void setIBeaconUUID(BluetoothDevice device, UUID uuid){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                // The UUID is packed big-endian, ByteBuffer's default, most significant half
                // first. For example 01234567-89ab-cdef-0011-223344556677 becomes the 16 bytes 01
                // 23 45 67 89 ab cd ef 00 11 22 33 44 55 66 77. A null uuid throws
                // NullPointerException here, which the RemoteException catch does not take, so it
                // reaches the caller.
                ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
                bb.putLong(uuid.getMostSignificantBits());
                bb.putLong(uuid.getLeastSignificantBits());

                mIBeaconConfigurationService.setIBeaconUuid(device, bb.array());

            } catch (RemoteException e) {
            }


        }
    }

    /**
     * To req UUID from Beacon.
     * Response to listener will be in "onReadIBeaconUUID" and "onFailedToReadIBeaconUUID"
     */
    public void readIBeaconUUID(BluetoothDevice device){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.getIBeaconUUID(device);
            } catch (RemoteException e) {
            }
        }
    }



    /**
     * To send iBeacon minor and major to Beacon.
     * Response to listener will be in "onSetIBeaconMajorAndMinor" and "onFailedToSetIBeaconMajorAndMinor"
     */
    public void setIBeaconMajorMinor(BluetoothDevice device,int major,int minor){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }
        if(mIBeaconConfigurationService!=null){
            try {
                // major and minor are passed on unchecked. iBeacon carries each as a 16-bit value,
                // 0 to 65535.
                mIBeaconConfigurationService.setMajorMinor(device,major,minor);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * To read iBeacon minor and major from Beacon.
     * Response to listener will be in "onReadIBeaconMajorAndMinor" and "onFailedToReadIBeaconMajorAndMinor"
     */
    public void readIBeaconMajorMinor(BluetoothDevice device){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.getMajorMinor(device);
            } catch (RemoteException e) {
            }
        }
    }



    /**
     * To set Eddystone UID
     * Response to listener will be in "onSetEddystoneUID(byte[] namespace, byte[] instance)" and "onFailedToSetEddystoneUID()"
     *
     * @param namespace - this must be array of 10 bytes
     * @param instance - this must be array of 6 bytes
     */
    public void setEddystoneUID(BluetoothDevice device,byte[] namespace,byte[] instance){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                // The buffer holds exactly 16 bytes: the 10-byte namespace followed by the 6-byte
                // instance. Shorter arrays leave the remaining bytes zero. More than 16 bytes in
                // total throws BufferOverflowException, and a null array throws
                // NullPointerException. Neither is a RemoteException, so both reach the caller.
                ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
                bb.put(namespace);
                bb.put(instance);
                mIBeaconConfigurationService.setEddystoneBeaconUID(device, bb.array());
            } catch (RemoteException e) {
            }
        }
    }


    /**
     * To read Eddystone UID from Beacon.
     * Response to listener will be in "onReadEddystoneUID(byte[] namespace, byte[] instance)" and "onFailedToReadEddystoneUID()"
     */
    public void readEddystoneUID(BluetoothDevice device){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.getEddystoneBeaconUID(device);
            } catch (RemoteException e) {
            }
        }
    }


    /**
     * To set Eddystone URL
     * Response to listener will be in "onSetEddystoneURL" and "onFailedToSetEddystoneURL()"
     *
     * @param url - url of the Eddystone - "http://URL"
     */
    public void setEddystoneURL(BluetoothDevice device,String url){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.setEddystoneBeaconURL(device,url);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * To read Eddystone URL
     * Response to listener will be in "onReadEddystoneURL" and "onFailedToReadEddystoneURL()"
     */
    public void readEddystoneURL(BluetoothDevice device){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.getEddystoneBeaconURL(device);
            } catch (RemoteException e) {
            }
        }
    }




    /**
     * To read device status.
     * Response to listener will be in "onReadDeviceStatus" and "onFailedToReadDeviceStatus()"
     */
    public void readDeviceStatus(BluetoothDevice device){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.getStatus(device);
            } catch (RemoteException e) {
            }
        }
    }




    /**
     * To set inteval of advertising by frame type and Tx.
     * Response to listener will be in "onSetFrameTypeIntervalTxPower" and "onFailedToSetFrameTypeIntervalTxPower()"
     *
     * @param frametype - frame type
     * @param interval - advertising interval
     * @param txPowerBeaks - beacon tx power
     * @param txPower - tx power
     * @param connectable - connectable mode
     */
    public void setIntervalTxPower(BluetoothDevice device,byte frametype,byte interval,float txPowerBeaks ,float txPower,byte connectable){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {

                mIBeaconConfigurationService.setIntervalTxPower(device,frametype, interval, txPowerBeaks, txPower, connectable);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * To read interval and tx power status from Beacon
     * Response to listener will be in "onReadFrameTypeIntervalTxPower" and "onFailedToReadFrameTypeIntervalTxPower()"
     *
     * @param frametype - frame type which you want to read from Beacon
     */
    public void readIntervalTxPower(BluetoothDevice device,byte frametype){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.readIntervalTxPower(device,frametype);
            } catch (RemoteException e) {
            }
        }
    }



    /**
     * To set types of advertisements in @connectable mode
     * Response to listener will be in "onSetFrameTypeConnectionRates()" and "onFailedToSetFrameTypeConnectionRates()"
     *
     * @param connectable - connectable mode
     * @param advType - advertisement type
     * @param advValue - advertisement value
     */
    public void setConnectionRates(byte connectable,BluetoothDevice device,byte advType, byte advValue){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                // Unlike the other commands, this method takes connectable before the device. The
                // trailing byte is always 0 from this helper.
                mIBeaconConfigurationService.setAdvRspTypes(device,connectable,advType, advValue,(byte) 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * To read transmit rates types in @connectable mode
     * Response to listener will be in "onReadFrameTypeConnectionRates()" and "onFailedToReadFrameTypeConnectionRates()"
     *
     * @param connectable - connectable mode
     */
    public void readConnectionRates(BluetoothDevice device,byte connectable){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.getAdvRspTypes(device,connectable);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * To read advertisement settings
     * Response to listener will be in "onReadAdvertisementSettings(float interval,float duration,float window)" and "onFailedToReadAdvertisementSettings()"
     */
    public void readAdvertisementSettings(BluetoothDevice device){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.readAdvertisementSettings(device);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * To set advertisement settings
     * Response to listener will be in "onSetAdvertisementSettings(float interval,float duration,float window)" and "onFailedToSetAdvertisementSettings()"
     */
    public void setAdvertisementSettings(BluetoothDevice device,float interval,float duration,float window){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.setAdvertisementSettings(device, interval, duration, window);
            } catch (RemoteException e) {
            }
        }
    }


    /**
     * To enable logger modes of the device.
     *
     * @param logData - data to log
     * @param refreshInterval - refresh interval
     * @param duration - duration of the log
     */
    public void enableDataLog(BluetoothDevice device,int logData, int refreshInterval, int duration){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.enableDataLog(device, logData, refreshInterval, duration);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * To read saved data log from device
     * Response to listener will be in "onReadDataLog" and "onFailedToReadDataLog()"
     */
    public void readDataLog(BluetoothDevice device){
        if(!connected){
            if(mBeaconConfigurationListener!=null){
                mBeaconConfigurationListener.onCommandToNotConnectedBeacon();
            }
            return;
        }

        if(mIBeaconConfigurationService!=null){
            try {
                mIBeaconConfigurationService.readDataLog(device);
            } catch (RemoteException e) {
            }
        }
    }


    /**
     * To disconnect Bratavio Beacon.
     */
    public void disconnect(BluetoothDevice btDevice){
        // Unlike the commands, disconnect does not check connected. It is sent whenever the
        // service is bound.
        if(mIBeaconConfigurationService!=null){
            try {
                Log.e("Helper","Disconecting");
                mIBeaconConfigurationService.disconnect(btDevice);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * To get Battery type of the device.
     *
     * @return battery type, or 0xFF if it can't be read
     */

    public int getDeviceType(BluetoothDevice device){
        if(mIBeaconConfigurationService!=null){
            try {
                return mIBeaconConfigurationService.getBatteryType(device);
            } catch (RemoteException e) {
            }
        }
        // 0xFF (255) is returned both when the service is not bound and when the remote call
        // fails.
        return 0xFF;
    }


    public DefaultSettings getDefaultSettings(){
        if(mIBeaconConfigurationService!=null){
            try {
                return mIBeaconConfigurationService.getDefaultSettings();
            } catch (RemoteException e) {
            }
        }
        // Null here means the service is not bound or the remote call failed, so callers must
        // check for it.
        return null;
    }


    /**
     * Created once per helper. registerReceiver and unregisterReceiver always pass this same
     * object, as Android requires for unregistering.
     */
    private BroadcastReceiver programmerSdkBroadcastReceiver = new BeaconConfigurationBroadcastReceiver(this);


    /**
     * To register Receiver.
     * Called when the configuration service is connected.
     */
    final void registerReceiver() {
        if(!registeredReceivers){
            // The flag is set before registering, so a repeated call never registers the same
            // receiver twice.
            registeredReceivers=true;

            // The filter matches only the single action held in key.
            IntentFilter filter = new IntentFilter(key);
            // From TIRAMISU on, the receiver is registered with RECEIVER_NOT_EXPORTED, so it only
            // gets broadcasts from this app. Older releases have no such flag and use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(programmerSdkBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(programmerSdkBroadcastReceiver, filter);
            }
        }
    }

    /**
     * To un-register Receiver.
     * Called when the configuration service is disconnected or the helper stops.
     */
    final void unregisterReceiver() {
        if(registeredReceivers){
            // The guard prevents a second unregisterReceiver call, which Android rejects with
            // IllegalArgumentException.
            registeredReceivers=false;
            mContext.unregisterReceiver(programmerSdkBroadcastReceiver);
        }
    }


    /**
     * To check if the configuration service is connected
     */
    public boolean isServiceConnected() {
        return serviceConnected;
    }

    /**
     * To set if the configuration service is connected
     *
     * @param serviceConnected
     */
    public void setServiceConnected(boolean serviceConnected) {
        this.serviceConnected = serviceConnected;
    }

    public BluetoothManager getBluetoothManager() {
        return mBluetoothManager;
    }

    public void setBluetoothManager(BluetoothManager mBluetoothManager) {
        this.mBluetoothManager = mBluetoothManager;
    }


    /**
     * To check if the beacon is authenticated
     *
     * @return true if the beacon authenticated
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * To set if the beacon is authenticated
     *
     * @param authenticated
     */
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * To set if the firmware is updating
     *
     * @param firmwareUpdating
     */
    public void setFirmwareUpdating(boolean firmwareUpdating) {
        this.firmwareUpdating = firmwareUpdating;
    }

}
