/*
 * Runs an Android bound service whose binder turns each client call into a command object and
 * hands it to one BeaconConfigurationThread for execution. A connect method validates the timeout
 * and the adapter, refuses while an earlier thread is still alive, and records the target device
 * and broadcast action. It then starts a new thread and queues its connect request before any
 * other command. Most configuration methods then pass hasAccess, which needs a live thread, a
 * matching device address and an enabled adapter, and enqueue a command in set or get mode. A true
 * result only reports that something was queued, not what the beacon answered.
 */
package com.bratavio.beeks.sdk.util;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bratavio.beeks.sdk.IBeaconConfigurationService;
import com.bratavio.beeks.sdk.IBeaconConfigurationService$Stub;
import com.bratavio.beeks.sdk.commands.Accelerometer;
import com.bratavio.beeks.sdk.commands.AccelerometerConfiguration;
import com.bratavio.beeks.sdk.commands.AdvRspTypes;
import com.bratavio.beeks.sdk.commands.AdvRssiSettings;
import com.bratavio.beeks.sdk.commands.AdvSettings;
import com.bratavio.beeks.sdk.commands.Alert;
import com.bratavio.beeks.sdk.commands.AlertLl;
import com.bratavio.beeks.sdk.commands.AlertTimeout;
import com.bratavio.beeks.sdk.commands.AuthKey;
import com.bratavio.beeks.sdk.commands.Battery;
import com.bratavio.beeks.sdk.commands.BatteryType;
import com.bratavio.beeks.sdk.commands.ChqSettings;
import com.bratavio.beeks.sdk.commands.CloseConnection;
import com.bratavio.beeks.sdk.commands.ConPower;
import com.bratavio.beeks.sdk.commands.ConWatcher;
import com.bratavio.beeks.sdk.commands.Connect;
import com.bratavio.beeks.sdk.commands.ConnectWithEncryption;
import com.bratavio.beeks.sdk.commands.ConnectionSettings;
import com.bratavio.beeks.sdk.commands.CycleTxPower;
import com.bratavio.beeks.sdk.commands.DeviceId;
import com.bratavio.beeks.sdk.commands.Disconnect;
import com.bratavio.beeks.sdk.commands.EddystoneTlm;
import com.bratavio.beeks.sdk.commands.EddystoneUid;
import com.bratavio.beeks.sdk.commands.EddystoneUrl;
import com.bratavio.beeks.sdk.commands.EnableDataLog;
import com.bratavio.beeks.sdk.commands.EncryptionKey;
import com.bratavio.beeks.sdk.commands.FirmwareUpdate;
import com.bratavio.beeks.sdk.commands.IBeaconMajorMinor;
import com.bratavio.beeks.sdk.commands.IBeaconUuid;
import com.bratavio.beeks.sdk.commands.IntervalTxPower;
import com.bratavio.beeks.sdk.commands.LatencyOff;
import com.bratavio.beeks.sdk.commands.LatencyOverride;
import com.bratavio.beeks.sdk.commands.LatencyRssiCtrl;
import com.bratavio.beeks.sdk.commands.LinkInfoServiceReceiver;
import com.bratavio.beeks.sdk.commands.Melody;
import com.bratavio.beeks.sdk.commands.Name;
import com.bratavio.beeks.sdk.commands.NotificationController;
import com.bratavio.beeks.sdk.commands.PairingRssi;
import com.bratavio.beeks.sdk.commands.PasswordSettings;
import com.bratavio.beeks.sdk.commands.PowerOffTimer;
import com.bratavio.beeks.sdk.commands.ReadDataLog;
import com.bratavio.beeks.sdk.commands.Status;
import com.bratavio.beeks.sdk.commands.SystemTime;
import com.bratavio.beeks.sdk.commands.Temperature;
import com.bratavio.beeks.sdk.commands.TemperatureLog;
import com.bratavio.beeks.sdk.commands.UserAdvKey;
import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.DefaultSettings;
import com.bratavio.beeks.sdk.helper.InputFilter;
import com.bratavio.beeks.sdk.helper.SendBroadcast;

import java.util.Date;

/**
 * Bound service that exposes the beacon configuration interface and queues
 * the requested commands on the programmer thread.
 *
 */
public class BeaconConfigurationService extends Service {
    /**
     * Log tag for the connect paths; disconnect logs under its own literal tag instead of this
     * one.
     */
    public final static String TAG = BeaconConfigurationService.class.getSimpleName();

    /**
     * Intent action for the CONNECTION_ALREADY_EXISTS broadcast, and passed to every command built
     * below. It is null until the first connect passes its checks and is overwritten by each later
     * successful connect. A rejected connect therefore broadcasts on the action of the session
     * that is still running, not on the action it was given.
     */
    String actionString;
    /**
     * Device of the current or most recent session. Only the connect methods assign it, just
     * before they start the thread, and nothing in this class clears it. isCorrectBluetoothDevice
     * compares a caller's device with its address.
     */
    BluetoothDevice beaconConnectedTo;
    /**
     * The single worker that owns the link and the command queue. Whether it is alive is the
     * service's whole notion of being connected: connect refuses while it is alive, and hasAccess
     * and getConnectionState report false when it was never created or has ended.
     */
    BeaconConfigurationThread programmerThread;


    /**
     * The binder returned by every onBind, so all bound clients share the three fields above and
     * drive at most one beacon session at a time.
     */
    private final IBeaconConfigurationService$Stub mBinder = new IBeaconConfigurationService$Stub() {



        // Starts an unencrypted session. The two fields are stored, the thread is started and the
        // receiver is subscribed before the Connect request is queued, so nothing else can reach
        // the queue first. Unlike the two encrypted variants, this path queues no default-settings
        // reads afterwards.
        @Override
        public boolean connect(BluetoothDevice beaconToConnectTo, String actionString, int connectionTimeout) {

            //INPUT FILTER
            boolean inputIsValid = InputFilter.inputFilterForConnect(connectionTimeout);
            if (inputIsValid == false) {
                return false;
            }

            // Checked before the thread test, so with the adapter off this returns false silently
            // even if a session exists.
            if(bluetoothIsTurnedOn()==false) {
                return false;
            }

            // A live thread means a session is already active. The intent uses the field rather
            // than the new argument, and the field is only replaced further down, so the broadcast
            // goes to the running session's action.
            if( (programmerThread != null)&&(programmerThread.isAlive() == true)) {
                Intent intent = new Intent(BeaconConfigurationService.this.actionString);
                intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CONNECTION_ALREADY_EXISTS);
                sendBroadcast(intent);

                return false;
            }

            //Was not connected, or wrong device is connected
            beaconConnectedTo = beaconToConnectTo;
            // Stored before the thread starts so the Connect request below and every later command
            // get this action.
            BeaconConfigurationService.this.actionString = actionString;
            // The adapter is fetched only to be handed to the Connect request; bluetoothIsTurnedOn
            // has already confirmed it exists and is enabled.
            BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            // Created only after beaconConnectedTo is stored, so any hasAccess call that sees this
            // thread alive also has a device to compare against.
            programmerThread = new BeaconConfigurationThread(beaconToConnectTo, actionString, getBaseContext());
            // Started before anything is queued; every later addToQueue call in this binder
            // targets this running thread.
            programmerThread.start();
            // Registered before the Connect request is queued, so the receiver is in place before
            // the thread can act on that request.
            programmerThread.subscribeToOnCharacteristicChangedEvent(new LinkInfoServiceReceiver());



            // The request carries the timeout that passed the filter, the adapter, the base
            // context and the new action string.
            Connect connectRequest = new Connect(programmerThread, bluetoothAdapter, connectionTimeout, getBaseContext(), actionString);
            programmerThread.addToQueue(connectRequest);



            // True only means the connect request was queued; whether the link comes up is
            // reported later by the thread, not by this return value.
            return true;


        }

        // Follows the same checks and order as connect, but queues a ConnectWithEncryption that
        // carries the caller's key with key index 4, followed by the three default-settings reads.
        // This variant does not subscribe a LinkInfoServiceReceiver to the new thread.
        @Override
        public boolean connectWithEncryption(BluetoothDevice beaconToConnectTo, String actionString, int connectionTimeout, byte[] userKey) {
            Log.e(TAG, "-> Connecting with a password");

            //INPUT FILTER
            boolean inputIsValid = InputFilter.inputFilterForConnect(connectionTimeout);
            if (inputIsValid == false) {
                return false;
            }

            if(bluetoothIsTurnedOn()==false) {
                return false;
            }

            // Same guard as in connect: the already-exists broadcast goes to the running session's
            // action, because the field has not been replaced yet.
            if( (programmerThread != null)&&(programmerThread.isAlive() == true)) {
                Intent intent = new Intent(BeaconConfigurationService.this.actionString);
                intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CONNECTION_ALREADY_EXISTS);
                sendBroadcast(intent);

                return false;
            }

            //Was not connected, or wrong device is connected
            beaconConnectedTo = beaconToConnectTo;
            BeaconConfigurationService.this.actionString = actionString;

            BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            // As in connect, the thread exists and runs before either the encrypted connect
            // request or the default reads are queued.
            programmerThread = new BeaconConfigurationThread(beaconToConnectTo, actionString, getBaseContext());
            programmerThread.start();


            ConnectWithEncryption connectRequest = new ConnectWithEncryption(programmerThread, bluetoothAdapter, connectionTimeout, getBaseContext(), actionString);

            // The caller's key array is handed to the command as given; this method makes no
            // length check on it.
            connectRequest.setUserKey(userKey);
            connectRequest.setKeyIndex((byte) 4);
            programmerThread.addToQueue(connectRequest);

            // Queued right after the connect request and on the same thread, so these reads are
            // added behind it.
            defaultSettingsCommands();
            return true;
        }

        // Same as connectWithEncryption, but it also subscribes the LinkInfoServiceReceiver as
        // connect does, uses key index -1, and supplies a fixed 16-byte key built here instead of
        // one from the caller.
        @Override
        public boolean connectWithEncryptionUsingDefaultKey(BluetoothDevice beaconToConnectTo, String actionString, int connectionTimeout) {
            Log.e(TAG, "-> Connecting without a password");

            //INPUT FILTER
            boolean inputIsValid = InputFilter.inputFilterForConnect(connectionTimeout);
            if (inputIsValid == false) {
                return false;
            }

            if(bluetoothIsTurnedOn()==false) {
                return false;
            }

            if( (programmerThread != null)&&(programmerThread.isAlive() == true)) {
                Intent intent = new Intent(BeaconConfigurationService.this.actionString);
                intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CONNECTION_ALREADY_EXISTS);
                sendBroadcast(intent);

                return false;
            }

            //Was not connected, or wrong device is connected
            beaconConnectedTo = beaconToConnectTo;
            BeaconConfigurationService.this.actionString = actionString;

            BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            programmerThread = new BeaconConfigurationThread(beaconToConnectTo, actionString, getBaseContext());
            programmerThread.start();
            // Subscribed before the connect request is queued, the same order connect uses.
            programmerThread.subscribeToOnCharacteristicChangedEvent(new LinkInfoServiceReceiver());


            ConnectWithEncryption connectRequest = new ConnectWithEncryption(programmerThread, bluetoothAdapter, connectionTimeout, getBaseContext(), actionString);
            connectRequest.setKeyIndex((byte) -1);

            //default key
            byte[] userKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00};

            connectRequest.setUserKey(userKey);
            // The connect request is queued before defaultSettingsCommands adds its reads, so the
            // reads come after it on the queue.
            programmerThread.addToQueue(connectRequest);

            defaultSettingsCommands();

            return true;
        }

        // Queues three reads, battery type, status and advertisement settings, each marked as a
        // default request. Only the AdvSettings read also switches on get mode; BatteryType and
        // Status are queued without it. It uses the current programmerThread and actionString, so
        // it must run after a connect method has set both, which is why the encrypted connect
        // paths call it last.
        public void defaultSettingsCommands(){
            //get battery type
            BatteryType request = new BatteryType(programmerThread, getBaseContext(), actionString);
            request.setDefaultRequest(true);
            programmerThread.addToQueue(request);

            //get status
            Status request2 = new Status(programmerThread, getBaseContext(), actionString);
            request2.setDefaultRequest(true);
            programmerThread.addToQueue(request2);

            //get adv settings
            AdvSettings request3 = new AdvSettings(programmerThread, getBaseContext(), actionString);
            request3.setDefaultRequest(true);
            request3.setGetRequestMode(true);
            programmerThread.addToQueue(request3);

        }


        // Puts the three float timing values on an AdvSettings command. Get mode stays off here,
        // which separates this write from readAdvertisementSettings and the default read.
        @Override
        public boolean setAdvertisementSettings(BluetoothDevice device, float disconnectInterval, float disconnectIntervalTimeout, float advertisementIntervalTimeout ) {
            // For a missing session or a wrong device, hasAccess has already broadcast the reason,
            // so this method just returns false.
            if (!hasAccess(device)){
                return false;
            }

            AdvSettings request = new AdvSettings(programmerThread, getBaseContext(), actionString);
            request.setDisconnectInterval(disconnectInterval);
            request.setDisconnectIntervalTimeout(disconnectIntervalTimeout);
            request.setAdvertisementIntervalTimeout(advertisementIntervalTimeout);
            programmerThread.addToQueue(request);

            return true;
        }


        @Override
        public boolean setAdvSettings(BluetoothDevice device, int disconnectInterval, int disconnectIntervalTimeout, int advertisementIntervalTimeout,  int disconnectIntervalEnergySaving, int disconnectIntervalTimeoutEnergySaving, byte latencyOverride ,byte disableBlueVisionLog) {
            //Not implemented
            return false;
        }

        // Same request as getAdvSettings further down: an AdvSettings in get mode, without the
        // default-request flag that defaultSettingsCommands sets.
        @Override
        public boolean readAdvertisementSettings(BluetoothDevice device) {
            if (!hasAccess(device)){
                return false;
            }

            AdvSettings request = new AdvSettings(programmerThread, getBaseContext(), actionString);
            request.setGetRequestMode(true);
            programmerThread.addToQueue(request);

            return true;
        }

        // No input filter runs here; the string goes to PasswordSettings as given.
        @Override
        public boolean setPassword(BluetoothDevice device, String password) {
            if (!hasAccess(device)){
                return false;
            }

            PasswordSettings passwordSettings = new PasswordSettings(programmerThread, getBaseContext(), actionString);
            passwordSettings.setPassword(password);
            programmerThread.addToQueue(passwordSettings);

            return true;
        }

        // The whole image goes into a single FirmwareUpdate command through one addToQueue call;
        // this method makes no size check on the array.
        @Override
        public boolean updateFirmware(BluetoothDevice device, byte[] firmwareContent) {

            if (!hasAccess(device)){
                return false;
            }


            FirmwareUpdate firmwareUpdate = new FirmwareUpdate(programmerThread, getBaseContext(), actionString);
            firmwareUpdate.setFirmwareData(firmwareContent);
            programmerThread.addToQueue(firmwareUpdate);

            return true;
        }




        // The input filter runs before hasAccess, so an invalid alertLevel returns false with no
        // broadcast. A missing session or a wrong device instead gets the broadcast that hasAccess
        // sends.
        @Override
        public boolean setAlert(BluetoothDevice device, byte alertLevel) {

            //INPUT FILTER
            boolean inputIsValid = InputFilter.inputFilterForAlert(alertLevel);
            if(inputIsValid == false) {
                return false;
            }

            if (!hasAccess(device)){
                return false;
            }

            Alert alertObject = new Alert(programmerThread, getBaseContext(), actionString);
            alertObject.setAlertLevel(alertLevel);
            programmerThread.addToQueue(alertObject);

            return true;
        }

        // Queues a Disconnect rather than stopping the thread here. isConnected keeps returning
        // true for as long as the thread stays alive, and this method does not change that itself.
        @Override
        public boolean disconnect(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            Disconnect request = new Disconnect(programmerThread, getBaseContext(), actionString);
            Log.e("Service", "Disconnecting");
            programmerThread.addToQueue(request);

            return true;
        }

        // Passes hasAccess only; the byte is then set on an AlertTimeout command, with no input
        // filter.
        @Override
        public boolean setAlertTimeout(BluetoothDevice device, byte timeoutSeconds) {

            if (!hasAccess(device)){
                return false;
            }

            AlertTimeout request = new AlertTimeout(programmerThread, getBaseContext(), actionString);
            if(timeoutSeconds<=0xFF) {
                request.setTimeout(timeoutSeconds);
                programmerThread.addToQueue(request);
                return true;
            }

            return false;
        }

        // The raw name bytes are screened by inputFilterForName before hasAccess, so a rejected
        // name returns false silently.
        @Override
        public boolean setName(BluetoothDevice device, byte[] nameInput) {

            //INPUT FILTER
            boolean inputIsValid = InputFilter.inputFilterForName(nameInput);
            if (inputIsValid == false) {
                return false;
            }

            if (!hasAccess(device)){
                return false;
            }

            Name nameOfDevice = new Name(programmerThread, getBaseContext(), actionString);
            nameOfDevice.setName(nameInput);
            programmerThread.addToQueue(nameOfDevice);

            return true;
        }

        // Read methods reuse the setter's command class with setGetRequestMode(true) and leave the
        // value setters unused; the value read arrives later, not in this return.
        @Override
        public boolean getName(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            Name nameOfDevice = new Name(programmerThread, getBaseContext(), actionString);
            nameOfDevice.setGetRequestMode(true);
            programmerThread.addToQueue(nameOfDevice);

            return true;
        }

        // The key bytes go to EncryptionKey as given; no length check is made in this method.
        @Override
        public boolean setEncryptionKey(BluetoothDevice device, byte[] key) {

            if (!hasAccess(device)){
                return false;
            }

            EncryptionKey encryptionKey = new EncryptionKey(programmerThread, getBaseContext(), actionString);
            encryptionKey.setKey(key);
            programmerThread.addToQueue(encryptionKey);

            return true;
        }

        // Same shape as setEncryptionKey, but the bytes are set through setAuthKey on an AuthKey
        // command.
        @Override
        public boolean setAuthKey(BluetoothDevice device, byte[] key) {

            if (!hasAccess(device)){
                return false;
            }

            AuthKey authKey = new AuthKey(programmerThread, getBaseContext(), actionString);
            authKey.setAuthKey(key);
            programmerThread.addToQueue(authKey);

            return true;
        }

        // Answers straight from the thread's DefaultSettings instead of queueing a read, and it
        // does not call hasAccess. A connect must therefore have created programmerThread before
        // this is called.
        @Override
        public int getBatteryType(BluetoothDevice device) {
            return programmerThread.getDefaultSettings().getDeviceType();
        }

        // Returns the thread's DefaultSettings object itself; setIntervalTxPower reads the
        // firmware revision through this method.
        @Override
        public DefaultSettings getDefaultSettings() {
            return programmerThread.getDefaultSettings();
        }

        @Override
        public boolean disableEncryptionKey(){
            return true;
        }

        // Copies the five bytes onto one CycleTxPower command; no ranges are checked here.
        @Override
        public boolean setCycleTxPower(BluetoothDevice device, byte type, byte normalInterleave, byte normalTransmitPowerLevel, byte energySavingInterleave, byte energySavingTransmitPowerLevel) {

            if (!hasAccess(device)){
                return false;
            }

            CycleTxPower cycleTxPower  = new CycleTxPower(programmerThread, getBaseContext(), actionString);
            cycleTxPower.setType(type);
            cycleTxPower.setNormalInterleave(normalInterleave);
            cycleTxPower.setNormalTransmitPowerLevel(normalTransmitPowerLevel);
            cycleTxPower.setEnergySavingInterleave(energySavingInterleave);
            cycleTxPower.setEnergySavingTransmitPowerLevel(energySavingTransmitPowerLevel);

            programmerThread.addToQueue(cycleTxPower);

            return true;
        }

        // Once hasAccess passes, the IntervalTxPower command is queued first. Only for the type
        // and revision tested below does an EddystoneTlm command follow it.
        @Override
        public boolean setIntervalTxPower(BluetoothDevice device, byte txEnergySaving, byte txStandard, float advRateEnergySaving, float advRateStandard, byte advertisementType) {

            if (!hasAccess(device)){
                return false;
            }

            IntervalTxPower intervalTxPower  = new IntervalTxPower(programmerThread, getBaseContext(), actionString);
            intervalTxPower.setTxEnergySaving(txEnergySaving);
            intervalTxPower.setTxStandard(txStandard);
            intervalTxPower.setAdvRateEnergySaving(advRateEnergySaving);
            intervalTxPower.setAdvRateStandard(advRateStandard);
            intervalTxPower.setAdvertisementType(advertisementType);

            programmerThread.addToQueue(intervalTxPower);

            // Advertisement type 13 also toggles the Eddystone TLM frame on newer firmware revisions
            if(13 == advertisementType && (getDefaultSettings().getRevision() > 381)){
                // Enabled when either rate is positive: advRateStandard 2.0 with
                // advRateEnergySaving 0 enables the frame, and both at 0 disables it. A revision
                // of exactly 381 gets no TLM command, because the test is strictly greater than.
                EddystoneTlm request = new EddystoneTlm(programmerThread, getBaseContext(), actionString);
                if (advRateEnergySaving > 0 || advRateStandard > 0){
                    request.setEnable(true);
                }
                else {
                    request.setEnable(false);
                }
                programmerThread.addToQueue(request);
            }

            return true;
        }

        // All nine accelerometer bytes go onto one Accelerometer command; none is range-checked
        // here.
        @Override
        public boolean setAccelConfig(BluetoothDevice device, byte enableFlags, byte motionCfg, byte motionThr, byte motionDbn, byte transCfg, byte transThr, byte transDbn, byte rateCfg, byte advCycle) {

            if (!hasAccess(device)){
                return false;
            }

            Accelerometer accelerometer  = new Accelerometer(programmerThread, getBaseContext(), actionString);
            accelerometer.setEnableFlags(enableFlags);
            accelerometer.setMotionCfg(motionCfg);
            accelerometer.setMotionThr(motionThr);
            accelerometer.setMotionDbn(motionDbn);
            accelerometer.setTransCfg(transCfg);
            accelerometer.setTransThr(transThr);
            accelerometer.setTransDbn(transDbn);
            accelerometer.setRateCfg(rateCfg);
            accelerometer.setAdvCycle(advCycle);

            programmerThread.addToQueue(accelerometer);

            return true;
        }

        // This read switches mode through setGetRequest, not the setGetRequestMode that the other
        // read methods call.
        @Override
        public boolean readAccelConfig(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            Accelerometer accelerometer  = new Accelerometer(programmerThread, getBaseContext(), actionString);
            accelerometer.setGetRequest(true);
            programmerThread.addToQueue(accelerometer);

            return true;
        }

        // Builds an Accelerometer and an IntervalTxPower command but queues only the
        // AccelerometerConfiguration that wraps them, so both settings go in as one task. The two
        // inner commands are never queued themselves. The interval part is fixed to advertisement
        // type 3, and this path never queues the Eddystone TLM command that setIntervalTxPower can
        // add.
        @Override
        public boolean configureAccelerometer(BluetoothDevice device, byte txEnergySaving, byte txStandard, float advRateEnergySaving, float advRateStandard, byte reserved, byte enableFlags, byte motionCfg, byte motionThr, byte motionDbn, byte transCfg, byte transThr, byte transDbn, byte rateCfg, byte advCycle) {

            if (!hasAccess(device)){
                return false;
            }

            AccelerometerConfiguration request  = new AccelerometerConfiguration(programmerThread, getBaseContext(), actionString);

            Accelerometer accelerometer  = new Accelerometer(programmerThread, getBaseContext(), actionString);
            accelerometer.setEnableFlags(enableFlags);
            accelerometer.setMotionCfg(motionCfg);
            accelerometer.setMotionThr(motionThr);
            accelerometer.setMotionDbn(motionDbn);
            accelerometer.setTransCfg(transCfg);
            accelerometer.setTransThr(transThr);
            accelerometer.setTransDbn(transDbn);
            accelerometer.setRateCfg(rateCfg);
            accelerometer.setAdvCycle(advCycle);

            IntervalTxPower intervalTxPower  = new IntervalTxPower(programmerThread, getBaseContext(), actionString);
            intervalTxPower.setTxEnergySaving(txEnergySaving);
            intervalTxPower.setTxStandard(txStandard);
            intervalTxPower.setAdvRateEnergySaving(advRateEnergySaving);
            intervalTxPower.setAdvRateStandard(advRateStandard);
            intervalTxPower.setAdvertisementType((byte) 3);

            request.setAccelerometer(accelerometer);
            request.setIntervalTxPower(intervalTxPower);

            programmerThread.addToQueue(request);

            return true;
        }

        // Unlike most reads, this one takes a parameter: the advertisement type is set next to get
        // mode, so each type is read with its own request.
        @Override
        public boolean readIntervalTxPower(BluetoothDevice device, byte advertisementType) {

            if (!hasAccess(device)){
                return false;
            }

            IntervalTxPower intervalTxPower  = new IntervalTxPower(programmerThread, getBaseContext(), actionString);
            intervalTxPower.setAdvertisementType(advertisementType);
            intervalTxPower.setGetRequestMode(true);

            programmerThread.addToQueue(intervalTxPower);

            return true;
        }

        // The three response-type bytes are stored against the given advertisement type; no filter
        // runs on any of them.
        @Override
        public boolean setAdvRspTypes(BluetoothDevice device, byte advertisementType, byte nonConnectable, byte connectable, byte scanResponse) {

            if (!hasAccess(device)){
                return false;
            }

            AdvRspTypes request  = new AdvRspTypes(programmerThread, getBaseContext(), actionString);
            request.setAdvertisementType(advertisementType);
            request.setNonConnectable(nonConnectable);
            request.setConnectable(connectable);
            request.setScanResponse(scanResponse);
            programmerThread.addToQueue(request);

            return true;
        }

        // As with readIntervalTxPower, the advertisement type travels with the get-mode request.
        @Override
        public boolean getAdvRspTypes(BluetoothDevice device, byte advertisementType) {

            if (!hasAccess(device)){
                return false;
            }

            AdvRspTypes request  = new AdvRspTypes(programmerThread, getBaseContext(), actionString);
            request.setGetRequestMode(true);
            request.setAdvertisementType(advertisementType);
            programmerThread.addToQueue(request);

            return true;
        }

        // Exactly 16 bytes are required, and this is checked before hasAccess, so a 15- or 17-byte
        // array returns false with no broadcast.
        @Override
        public boolean setIBeaconUuid(BluetoothDevice device, byte[] uuidInput) {

            if (!(uuidInput.length ==16)){
                return false;
            }

            if (!hasAccess(device)){
                return false;
            }

            IBeaconUuid uuidObject  = new IBeaconUuid(programmerThread, getBaseContext(), actionString);
            uuidObject.setUuid(uuidInput);
            programmerThread.addToQueue(uuidObject);

            return true;
        }

        @Override
        public boolean getIBeaconUUID(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            IBeaconUuid uuidObject  = new IBeaconUuid(programmerThread, getBaseContext(), actionString);
            uuidObject.setGetRequestMode(true);
            programmerThread.addToQueue(uuidObject);

            return true;
        }

        // Both values are ints, and no range check on major or minor is made in this method.
        @Override
        public boolean setMajorMinor(BluetoothDevice device, int major, int minor) {


            if (!hasAccess(device)){
                return false;
            }

            IBeaconMajorMinor majorMinor  = new IBeaconMajorMinor(programmerThread, getBaseContext(), actionString);
            majorMinor.setMajor(major);
            majorMinor.setMinor(minor);
            programmerThread.addToQueue(majorMinor);

            return true;

        }

        @Override
        public boolean getMajorMinor(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            IBeaconMajorMinor majorMinor  = new IBeaconMajorMinor(programmerThread, getBaseContext(), actionString);
            majorMinor.setGetRequestMode(true);
            programmerThread.addToQueue(majorMinor);

            return true;

        }

        // Same 16-byte rule as setIBeaconUuid, applied before hasAccess, but the bytes go to an
        // EddystoneUid command.
        @Override
        public boolean setEddystoneBeaconUID(BluetoothDevice device, byte[] uidInput) {

            if (!(uidInput.length ==16)){
                return false;
            }

            if (!hasAccess(device)){
                return false;
            }

            EddystoneUid uuidObject  = new EddystoneUid(programmerThread, getBaseContext(), actionString);
            uuidObject.setUuid(uidInput);
            programmerThread.addToQueue(uuidObject);

            return true;
        }

        @Override
        public boolean getEddystoneBeaconUID(BluetoothDevice device) {
            if (!hasAccess(device)){
                return false;
            }

            EddystoneUid uuidObject  = new EddystoneUid(programmerThread, getBaseContext(), actionString);
            uuidObject.setGetRequestMode(true);
            programmerThread.addToQueue(uuidObject);

            return true;
        }

        // The URL string goes to EddystoneUrl as given; no filter runs here.
        @Override
        public boolean setEddystoneBeaconURL(BluetoothDevice device, String url) {
            if (!hasAccess(device)){
                return false;
            }

            EddystoneUrl urlObject  = new EddystoneUrl(programmerThread, getBaseContext(), actionString);
            urlObject.setURL(url);
            programmerThread.addToQueue(urlObject);

            return true;
        }

        @Override
        public boolean getEddystoneBeaconURL(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            EddystoneUrl urlObject  = new EddystoneUrl(programmerThread, getBaseContext(), actionString);
            urlObject.setGetRequestMode(true);
            programmerThread.addToQueue(urlObject);

            return true;
        }

        /**
         * Requests the battery percentage from the beacon.
         * @param device The Bluetooth device to get the battery percentage from
         * @return True if the request was queued, false if access was denied
         */
        @Override
        public boolean getBatteryPercentage(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            // Unlike getBatteryType, which answers at once from DefaultSettings, this queues a
            // Battery command, and its result arrives later.
            Battery battery  = new Battery(programmerThread, getBaseContext(), actionString);

            programmerThread.addToQueue(battery);

            return true;
        }

        /**
         * Requests the temperature from the beacon.
         * @param device The beacon to get the temperature from
         * @return True if the request was queued, false if access was denied
         */
        @Override
        public boolean getTemperature(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            // Read-only command: Temperature has no get-mode switch here, and nothing is set on
            // it.
            Temperature temperature  = new Temperature(programmerThread, getBaseContext(), actionString);
            programmerThread.addToQueue(temperature);

            return true;
        }

        /**
         * Requests the status of the beacon.
         * @param device The beacon to get the status from
         * @return True if the request was queued, false if access was denied
         */
        @Override
        public boolean getStatus(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            // Same Status command that defaultSettingsCommands queues at connect, but without the
            // default-request flag.
            Status status = new Status(programmerThread, getBaseContext(), actionString);
            programmerThread.addToQueue(status);

            return true;
        }

        /**
         * Sets the CHQ settings.
         * @param device The beacon to set this setting
         * @param rssiFormat Value to set the RSSI format
         * @return True if the request was queued, false if the input is invalid or access was denied
         */
        @Override
        public boolean setChqSettings(BluetoothDevice device, byte rssiFormat) {

            // Filtered before hasAccess, so an invalid rssiFormat produces no broadcast.
            if (InputFilter.inputFilterForChqSettings(rssiFormat) == false) {
                return false;
            }

            if (!hasAccess(device)){
                return false;
            }

            ChqSettings request  = new ChqSettings(programmerThread, getBaseContext(), actionString);
            request.setRssiFormat(rssiFormat);
            programmerThread.addToQueue(request);

            return true;
        }

        /**
         * Requests the CHQ settings.
         * @param device The beacon to get this setting from
         * @return True if the request was queued, false if access was denied
         */
        @Override
        public boolean getChqSettings(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            ChqSettings request  = new ChqSettings(programmerThread, getBaseContext(), actionString);
            request.setGetRequestMode(true);
            programmerThread.addToQueue(request);

            return true;
        }

        // The long value is handed over without a range check in this method.
        @Override
        public boolean setPowerOffTimer(BluetoothDevice device, long powerOffTimer) {

            if (!hasAccess(device)){
                return false;
            }

            PowerOffTimer request  = new PowerOffTimer(programmerThread, getBaseContext(), actionString);
            request.setPowerOffTimer(powerOffTimer);
            programmerThread.addToQueue(request);

            return true;
        }

        @Override
        public boolean getPowerOffTimer(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            PowerOffTimer request  = new PowerOffTimer(programmerThread, getBaseContext(), actionString);
            request.setGetRequestMode(true);
            programmerThread.addToQueue(request);

            return true;
        }

        @Override
        public boolean closeConnection(BluetoothDevice device, byte closeType) {

            // closeType is screened before hasAccess; a rejected value returns false with no
            // broadcast.
            if (InputFilter.inputFilterForCloseConnection(closeType) == false) {
                return false;
            }

            if (!hasAccess(device)){
                return false;
            }

            CloseConnection request  = new CloseConnection(programmerThread, getBaseContext(), actionString);
            request.setCloseType((byte)0xAA);
            programmerThread.addToQueue(request);

            return true;
        }

        // Queues a TemperatureLog that carries only an operation code and no other arguments.
        @Override
        public boolean deleteTemperatureLog(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            TemperatureLog temperatureLog  = new TemperatureLog(programmerThread, getBaseContext(), actionString);
            temperatureLog.setOperation((byte)0xFF);
            programmerThread.addToQueue(temperatureLog);

            return true;
        }

        @Override
        public boolean enableTemperatureLog(BluetoothDevice device, int interval) {

            if (!hasAccess(device)){
                return false;
            }

            return true;
        }

        // The three intervals go onto one EnableDataLog command; no range checks are made here.
        @Override
        public boolean enableDataLog(BluetoothDevice device, int temperatureInterval, int lightInterval, int accelInterval) {


            if (!hasAccess(device)){
                return false;
            }

            EnableDataLog enableDataLog  = new EnableDataLog(programmerThread, getBaseContext(), actionString);
            enableDataLog.setTemperatureInterval(temperatureInterval);
            enableDataLog.setLightInterval(lightInterval);
            enableDataLog.setAccelInterval(accelInterval);
            programmerThread.addToQueue(enableDataLog);

            return true;
        }

        // Read-only command like Battery and DeviceId: nothing is set on it before queueing.
        @Override
        public boolean readDataLog(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            ReadDataLog readDataLog = new ReadDataLog(programmerThread, getBaseContext(), actionString);
            programmerThread.addToQueue(readDataLog);

            return true;
        }

        // The signal level byte is set on an AlertLl command, with no input filter.
        @Override
        public boolean setAlertForLinkLoss(BluetoothDevice device, byte signalLevel) {

            if (!hasAccess(device)){
                return false;
            }

            AlertLl alertLl = new AlertLl(programmerThread, getBaseContext(), actionString);
            alertLl.setSignalLevel(signalLevel);
            programmerThread.addToQueue(alertLl);

            return true;
        }

        // The RSSI byte goes to PairingRssi unchecked; getPairingRssi reads it back through the
        // same class in get mode.
        @Override
        public boolean setPairingRssi(BluetoothDevice device, byte pairingRssi) {

            if (!hasAccess(device)){
                return false;
            }

            PairingRssi pairingRssiRequest = new PairingRssi(programmerThread, getBaseContext(), actionString);
            pairingRssiRequest.setPairingRssi(pairingRssi);
            programmerThread.addToQueue(pairingRssiRequest);

            return true;
        }

        @Override
        public boolean getPairingRssi(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            PairingRssi pairingRssiRequest = new PairingRssi(programmerThread, getBaseContext(), actionString);
            pairingRssiRequest.setGetRequestMode(true);
            programmerThread.addToQueue(pairingRssiRequest);

            return true;
        }

        // inputFilterForConPower runs before hasAccess, so an out-of-filter level returns false
        // silently.
        @Override
        public boolean setConnectionPower(BluetoothDevice device, byte powerLevel) {

            if (InputFilter.inputFilterForConPower(powerLevel) == false) {
                return false;
            }

            if (!hasAccess(device)){
                return false;
            }

            ConPower conPower = new ConPower(programmerThread, getBaseContext(), actionString);
            conPower.setPowerLevel(powerLevel);
            programmerThread.addToQueue(conPower);

            return true;
        }

        @Override
        public boolean getConnectionPower(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            ConPower conPower = new ConPower(programmerThread, getBaseContext(), actionString);
            conPower.setGetRequestMode(true);
            programmerThread.addToQueue(conPower);

            return true;
        }

        // The four int connection parameters go onto one ConnectionSettings command, with no
        // checks in this method.
        @Override
        public boolean setConnectionSettings(BluetoothDevice device, int smallestAcceptableInterval, int highestAcceptableInterval, int connectionLatency, int connectionLostTimeout) {

            if (!hasAccess(device)){
                return false;
            }

            ConnectionSettings connectionSettings = new ConnectionSettings(programmerThread, getBaseContext(), actionString);
            connectionSettings.setSmallestAcceptableInterval(smallestAcceptableInterval);
            connectionSettings.setHighestAcceptableInterval(highestAcceptableInterval);
            connectionSettings.setConnectionLatency(connectionLatency);
            connectionSettings.setConnectionLostTimeout(connectionLostTimeout);
            programmerThread.addToQueue(connectionSettings);

            return true;
        }

        @Override
        public boolean getConnectionSettings(BluetoothDevice device) {
            if (!hasAccess(device)){
                return false;
            }

            ConnectionSettings connectionSettings = new ConnectionSettings(programmerThread, getBaseContext(), actionString);
            connectionSettings.setGetRequestMode(true);
            programmerThread.addToQueue(connectionSettings);

            return true;
        }

        // The variable is named connectionInterval, but it holds a LatencyOverride command; only
        // the override byte is set.
        @Override
        public boolean setLatencyOverride(BluetoothDevice device, byte latencyOverride) {

            if (!hasAccess(device)){
                return false;
            }

            LatencyOverride connectionInterval = new LatencyOverride(programmerThread, getBaseContext(), actionString);
            connectionInterval.setLatencyOverride(latencyOverride);
            programmerThread.addToQueue(connectionInterval);

            return true;
        }

        @Override
        public boolean getLatencyOverride(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            LatencyOverride latency = new LatencyOverride(programmerThread, getBaseContext(), actionString);
            latency.setGetRequestMode(true);
            programmerThread.addToQueue(latency);

            return true;
        }

        // The level difference and slot count travel together in one LatencyRssiCtrl command.
        @Override
        public boolean setLatencyRssiControl(BluetoothDevice device, byte levelDifference, byte numberOfSlots) {

            if (!hasAccess(device)){
                return false;
            }

            LatencyRssiCtrl latencyRssiCtrl = new LatencyRssiCtrl(programmerThread, getBaseContext(), actionString);
            latencyRssiCtrl.setLevelDifference(levelDifference);
            latencyRssiCtrl.setNumberOfSlots(numberOfSlots);
            programmerThread.addToQueue(latencyRssiCtrl);

            return true;
        }

        @Override
        public boolean getLatencyRssiControl(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            LatencyRssiCtrl latency = new LatencyRssiCtrl(programmerThread, getBaseContext(), actionString);
            latency.setGetRequestMode(true);
            programmerThread.addToQueue(latency);

            return true;
        }

        // The amount byte is set on a LatencyOff command, with no filter.
        @Override
        public boolean setLatencyOff(BluetoothDevice device, byte amount) {

            if (!hasAccess(device)) {
                return false;
            }

            LatencyOff latencyOff = new LatencyOff(programmerThread, getBaseContext(), actionString);
            latencyOff.setAmount(amount);
            programmerThread.addToQueue(latencyOff);

            return true;
        }

        @Override
        public boolean getLatencyOff(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            LatencyOff latencyOff = new LatencyOff(programmerThread, getBaseContext(), actionString);
            latencyOff.setGetRequestMode(true);
            programmerThread.addToQueue(latencyOff);

            return true;
        }

        // The int timeout goes to ConWatcher as given.
        @Override
        public boolean setConnectionWatcher(BluetoothDevice device, int timeout) {

            if (!hasAccess(device)){
                return false;
            }

            ConWatcher conWatcher = new ConWatcher(programmerThread, getBaseContext(), actionString);
            conWatcher.setTimeout(timeout);
            programmerThread.addToQueue(conWatcher);

            return true;
        }

        @Override
        public boolean getConnectionWatcher(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            ConWatcher conWatcher = new ConWatcher(programmerThread, getBaseContext(), actionString);
            conWatcher.setGetRequestMode(true);
            programmerThread.addToQueue(conWatcher);

            return true;
        }

        // dateInput is taken as milliseconds since the Unix epoch, as the java.util.Date
        // constructor expects. The Date is built before hasAccess runs, so it is created even when
        // access is refused.
        @Override
        public boolean setSystemTime(BluetoothDevice device, long dateInput) {
            Date date = new Date(dateInput);

            if (!hasAccess(device)){
                return false;
            }

            SystemTime systemTime = new SystemTime(programmerThread, getBaseContext(), actionString);
            systemTime.setDate(date);
            programmerThread.addToQueue(systemTime);

            return true;
        }

        @Override
        public boolean getSystemTime(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            SystemTime systemTime = new SystemTime(programmerThread, getBaseContext(), actionString);
            systemTime.setGetRequestMode(true);
            programmerThread.addToQueue(systemTime);

            return true;
        }

        // The melody bytes are passed through without a length check here.
        @Override
        public boolean setMelody(BluetoothDevice device, byte[] melody) {


            if (!hasAccess(device)){
                return false;
            }

            Melody melodyObject = new Melody(programmerThread, getBaseContext(), actionString);
            melodyObject.setMelody(melody);
            programmerThread.addToQueue(melodyObject);

            return true;
        }

        @Override
        public boolean getMelody(BluetoothDevice device) {


            if (!hasAccess(device)){
                return false;
            }

            Melody melodyObject = new Melody(programmerThread, getBaseContext(), actionString);
            melodyObject.setGetRequestMode(true);
            programmerThread.addToQueue(melodyObject);

            return true;
        }

        // Identical request to readAdvertisementSettings: an AdvSettings command in get mode.
        @Override
        public boolean getAdvSettings(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            AdvSettings request3 = new AdvSettings(programmerThread, getBaseContext(), actionString);
            request3.setGetRequestMode(true);
            programmerThread.addToQueue(request3);


            return true;
        }

        // The key bytes are handed to UserAdvKey as given.
        @Override
        public boolean setUserAdvKey(BluetoothDevice device, byte[] userAdvKey) {

            if (!hasAccess(device)){
                return false;
            }

            UserAdvKey userAdvKeyObject = new UserAdvKey(programmerThread, getBaseContext(), actionString);
            userAdvKeyObject.setKey(userAdvKey);
            programmerThread.addToQueue(userAdvKeyObject);

            return true;
        }

        // DeviceId is queued with no get-mode switch and no arguments, like Battery and
        // Temperature.
        @Override
        public boolean getDeviceId(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            DeviceId deviceId = new DeviceId(programmerThread, getBaseContext(), actionString);
            programmerThread.addToQueue(deviceId);

            return true;
        }

        // A single RSSI setting byte is written, and getAdvRssiSettings reads it back in get mode.
        @Override
        public boolean setAdvRssiSettings(BluetoothDevice device, byte rssiSetting) {


            if (!hasAccess(device)){
                return false;
            }

            AdvRssiSettings advRssiSettings = new AdvRssiSettings(programmerThread, getBaseContext(), actionString);
            advRssiSettings.setRssiSetting(rssiSetting);
            programmerThread.addToQueue(advRssiSettings);

            return true;
        }

        @Override
        public boolean getAdvRssiSettings(BluetoothDevice device) {

            if (!hasAccess(device)){
                return false;
            }

            AdvRssiSettings advRssiSettings = new AdvRssiSettings(programmerThread, getBaseContext(), actionString);
            advRssiSettings.setGetRequestMode(true);
            programmerThread.addToQueue(advRssiSettings);

            return true;
        }


        // Reports the thread's own queue count at once, without hasAccess, so programmerThread
        // must already exist.
        @Override
        public int getNumberOfTasksInQueue(BluetoothDevice device) {
            return programmerThread.getNumberOfTasksInQueue();
        }


        // Reports only whether the adapter exists and is enabled, not whether a beacon is linked;
        // getConnectionState covers the link.
        @Override
        public boolean getBluetoothDeviceState() {
            boolean bluetoothDeviceState = bluetoothIsTurnedOn();

            return bluetoothDeviceState;
        }

        // Queues without hasAccess, so it relies on a thread created by an earlier connect call.
        @Override
        public boolean turnOnNotifications(BluetoothDevice device) {
            NotificationController request = new NotificationController(programmerThread, getBaseContext(), actionString);
            request.setNotificationState(true);
            programmerThread.addToQueue(request);

            return true;
        }

        @Override
        public boolean turnOffNotifications(BluetoothDevice device) {
            NotificationController request = new NotificationController(programmerThread, getBaseContext(), actionString);
            request.setNotificationState(false);
            programmerThread.addToQueue(request);

            return true;
        }


        // Returns whatever BluetoothAdapter.enable or disable returns. On Android that signals the
        // state change was started, not finished, so bluetoothIsTurnedOn may still report the old
        // state right afterwards.
        @Override
        public boolean enableBluetoothDevice(boolean enabled){
            BluetoothAdapter bluetoothAdapter;
            BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            boolean successful = false;
            if(enabled){
                successful = bluetoothAdapter.enable();
            }else{
                successful = bluetoothAdapter.disable();
            }
            return successful;
        }

        // Same test as isConnected: true only while the thread exists and is alive.
        @Override
        public boolean getConnectionState(){
            if(programmerThread == null){
                return false;
            }
            if(programmerThread.isAlive() == true){
                return true;
            }else{
                return false;
            }
        }



    };



    /**
     * Constructor
     */
    public BeaconConfigurationService() {

    }

    /**
     * Every bind gets the same binder instance, so all bound clients share one session.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Gate for most commands. The liveness test comes first because isCorrectBluetoothDevice
     * dereferences beaconConnectedTo, which is set only by a connect that also created the thread.
     * A missing session or a different address sends a broadcast through SendBroadcast. For
     * example, a live session plus a device with another address fails at the second test.
     */
    final boolean hasAccess(BluetoothDevice device){

        if(isConnected()==false) {
            SendBroadcast.sendConnectionNotReadyBroadcastToClient();
            return false;
        }
        if(isCorrectBluetoothDevice(device) == false){
            SendBroadcast.sendInvalidBluetoothDeviceBroadcastToClient();
            return false;
        }

        // Checked last, so with a live session and a matching device but the adapter switched off,
        // the caller gets false and no broadcast.
        if(bluetoothIsTurnedOn() == false) {
            return false;
        }

        return true;
    }

    /**
     * Checks if the programmer thread exists and is alive
     * @return true if programmer thread exists and is alive
     */
    private boolean isConnected() {
        // Thread liveness, not link state, decides: a thread that was just started for a connect
        // still waiting on its link already counts as connected.
        if ((programmerThread != null) && (programmerThread.isAlive() == true)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if the device is the one the service is connected to
     * @param device device which should have access
     * @return true if the device address matches the connected beacon
     */
    private boolean isCorrectBluetoothDevice(BluetoothDevice device) {

        // Compared by address string, so two BluetoothDevice objects for the same hardware match
        // even when they are different instances.
        if(device.getAddress().equals(beaconConnectedTo.getAddress())){
            return true;
        }else{
            return false;
        }


    }



    /**
     * getAdapter returns null on hardware without Bluetooth, and that counts as off here. The
     * connect paths, hasAccess and getBluetoothDeviceState all rely on this check.
     */
    final boolean bluetoothIsTurnedOn(){
        BluetoothAdapter bluetoothAdapter;
        BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        if ((bluetoothAdapter == null)||(bluetoothAdapter.isEnabled()==false)){
            return false;
        }else {
            return true;
        }

    }




}
