package com.bratavio.beeks.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.IInterface;
import android.os.RemoteException;

import com.bratavio.beeks.sdk.helper.DefaultSettings;

/**
 * Binder contract for configuring a connected beacon. Each method has a TRANSACTION_ code in the
 * stub. Most boolean results only say whether the request was accepted; the documented values
 * arrive later through callbacks. The shown proxy forwards exactly the methods that declare
 * RemoteException. Calling any other method through the proxy throws
 * UnsupportedOperationException.
 */
public interface IBeaconConfigurationService extends IInterface
{

    /// Connection Management

    public boolean connect(BluetoothDevice device, String actionString, int connectionTimeout) ;
    /**
     * Transaction 3. Sends the device flag and device, then the action string, then the timeout
     * int, in that order. Unlike connectWithEncryption, no key array follows.
     */
    public boolean connectWithEncryptionUsingDefaultKey(BluetoothDevice device, String actionString, int connectionTimeout) throws RemoteException;
    /**
     * Transaction 15; the proxy does not forward it.
     */
    public boolean closeConnection(BluetoothDevice device, byte closeType) ;
    /**
     * Transaction 6. Only the device is sent; a null device reaches the implementation as null.
     */
    public boolean disconnect(BluetoothDevice device) throws RemoteException;


    /// Configurable Properties

    public boolean setCycleTxPower(BluetoothDevice connectedDevice, byte type, byte normalInterleave, byte normalTransmitPowerLevel, byte energySavingInterleave, byte energySavingTransmitPowerLevel) ;

    /**
     * Transaction 53. The proxy writes byte, byte, float, float, byte in declared order, and the
     * stub reads them back in that order. Reordering these parameters changes what goes over the
     * binder.
     */
    public boolean setIntervalTxPower(BluetoothDevice connectedDevice, byte adv_type, byte interval_index, float txPowerIn, float txPowerOut, byte num_intervals) throws RemoteException;
    /**
     * Transaction 57. The byte index is the only argument after the device.
     */
    public boolean readIntervalTxPower(BluetoothDevice connectedDevice, byte interval_index) throws RemoteException;

    /**
     * Transaction 58. Four bytes follow the device, in declared order.
     */
    public boolean setAdvRspTypes(BluetoothDevice connectedDevice, byte settings_num, byte interval, byte number_advSettings, byte advData_type) throws RemoteException;
    /**
     * Transaction 59. One byte selects the settings slot to read.
     */
    public boolean getAdvRspTypes(BluetoothDevice connectedDevice, byte settings_num) throws RemoteException;

    /**
     * Transaction 64. The array is sent with its length, so a null array reaches the
     * implementation as null, not as an empty array.
     */
    public boolean setIBeaconUuid(BluetoothDevice connectedDevice, byte[] buffer) throws RemoteException;
    /**
     * Transaction 65.
     */
    public boolean getIBeaconUUID(BluetoothDevice connectedDevice) throws RemoteException;
    /**
     * Transaction 66. Both values are sent as full ints; nothing here narrows them to a smaller
     * range.
     */
    public boolean setMajorMinor(BluetoothDevice connectedDevice, int major, int minor) throws RemoteException;
    /**
     * Transaction 67.
     */
    public boolean getMajorMinor(BluetoothDevice connectedDevice) throws RemoteException;
    /**
     * Transaction 68. The array is handled the same way as in setIBeaconUuid.
     */
    public boolean setEddystoneBeaconUID(BluetoothDevice connectedDevice, byte[] buffer) throws RemoteException;
    /**
     * Transaction 69.
     */
    public boolean getEddystoneBeaconUID(BluetoothDevice connectedDevice) throws RemoteException;
    /**
     * Transaction 70. A null string arrives as null.
     */
    public boolean setEddystoneBeaconURL(BluetoothDevice connectedDevice, String userDefinedUrl) throws RemoteException;
    /**
     * Transaction 71.
     */
    public boolean getEddystoneBeaconURL(BluetoothDevice connectedDevice) throws RemoteException;
    /**
     * Transaction 72.
     */
    public boolean getStatus(BluetoothDevice connectedDevice) throws RemoteException;

    /**
     * Transaction 73. The password is carried as a String in the request parcel.
     */
    public boolean setPassword(BluetoothDevice connectedDevice, String data) throws RemoteException;

    /**
     * Transaction 74. The whole image goes in one parcel, so its size is bounded by the binder
     * transaction buffer.
     */
    public boolean updateFirmware(BluetoothDevice connectedDevice, byte[] buffer) throws RemoteException;

    /**
     * Transaction 75. Three floats follow the device, in declared order.
     */
    public boolean setAdvertisementSettings(BluetoothDevice connectedDevice, float time_interval, float tx_on, float pin_high_width) throws RemoteException ;
    /**
     * Transaction 76.
     */
    public boolean readAdvertisementSettings(BluetoothDevice connectedDevice) throws RemoteException;

    /**
     *  Sets the authentication key remotely.
     *
     *  This method is used to set a new authentication key remotely for a connected device.
     *
     *  @param buffer a Byte Array whose length is exactly 6.
     *
     *  @return <code>true</code>  if the command was executed, <code>false</code> if device is not connected or passed in parameters were not valid.
     *
     */
    public boolean setAuthKey(BluetoothDevice connectedDevice, byte[] buffer) ;

    /**
     * Transaction 45. The stub reads the key with createByteArray. The proxy does not forward it.
     */
    public boolean setEncryptionKey(BluetoothDevice connectedDevice, byte[] buffer) ;

    /**
     * Transaction 41. The proxy does not forward it.
     */
    public boolean setUserAdvKey(BluetoothDevice connectedDevice, byte[] key) ;

    /**
     * Transaction 42. The proxy does not forward it.
     */
    public boolean getDeviceId(BluetoothDevice connectedDevice) ;

    /**
     * Transaction 43. One byte follows the device.
     */
    public boolean setAdvRssiSettings(BluetoothDevice connectedDevice, byte val) ;

    /**
     * Transaction 39. The stub reads five ints and then two bytes, so the parameter order must
     * match that sequence.
     */
    public boolean setAdvSettings(BluetoothDevice connectedDevice, int settings_num, int interval_index,
                                  int adv_duration, int advInterval, int adv_timeout, byte adv_type,
                                  byte adv_fastEnabled) ;

    /**
     * Transaction 40.
     */
    public boolean getAdvSettings(BluetoothDevice connectedDevice) ;


    /**
     * Transaction 11.
     */
    public boolean setChqSettings(BluetoothDevice connectedDevice, byte val) ;

    /**
     * Transaction 12.
     */
    public boolean getChqSettings(BluetoothDevice connectedDevice) ;

    /**
     * Transaction 37. The melody is read back with createByteArray, so null stays null.
     */
    public boolean setMelody(BluetoothDevice connectedDevice, byte[] melody) ;

    /**
     * Transaction 38.
     */
    public boolean getMelody(BluetoothDevice connectedDevice) ;

    /**
     *  Queries the system clock in the connected beacon.
     *
     *  This method is used to query the system clock of the device in Seconds.
     *
     *  @param connectedDevice the connected device.
     *
     *  @return <code>true</code>  if the command was executed and the result will be provided via the notification subscribed, <code>false</code> if device is not connected or passed in parameters were not valid.
     *
     */
    public boolean getSystemTime(BluetoothDevice connectedDevice) ;

    /**
     *  Sets the system clock in the connected beacon.
     *
     *  This method is used to set the system clock of the device in Seconds.
     *
     *  @param connectedDevice the connected device.
     *  @param time Time in Seconds.
     *
     *  @return <code>true</code>  if the command was executed and the result will be provided via {@link IGenericStateCallback#onSetSystemTime(BluetoothDevice, boolean)}, <code>false</code> if device is not connected or passed in parameters were not valid.
     *
     */
    public boolean setSystemTime(BluetoothDevice connectedDevice, long time) ;

    /**
     *  Queries the values of Connection Watchers in the connected beacon.
     *  This method is used to query the connection watcher settings:
     *  - Heart Beat interval in ms
     *  @param connectedDevice the connected device.
     *  @return <code>true</code>  if the command was executed and the result will be provided via the notification channel subscribed, <code>false</code> if device is not connected or passed in parameters were not valid.
     */
    public boolean getConnectionWatcher(BluetoothDevice connectedDevice) ;

    /**
     *  Sets the Connection Watcher settings in the connected beacon.
     *
     *  This method is used to set the following Connection Watcher settings:
     *  - Heart Beat interval in ms
     *
     *  @param connectedDevice the connected device.
     *  @param heart_beat_interval_ms Heart Beat interval in ms.
     *
     *  @return <code>true</code>  if the command was executed and the result will be provided via {@link IGenericStateCallback#setConnectionWatcher(BluetoothDevice, boolean)}, <code>false</code> if device is not connected or passed in parameters were not valid.
     *
     */
    public boolean setConnectionWatcher(BluetoothDevice connectedDevice, int heart_beat_interval_ms) ;

    /**
     *  Queries the latency settings in the connected beacon.
     *
     *  This method is used to query the following latency settings:
     *  - disable or enable latency
     *  - resume latency timeout
     *  - Instant Alert Timeout
     *
     *  @param connectedDevice the connected device.
     *
     *  @return <code>true</code>  if the command was executed and the result will be provided via the notification channel subscribed, <code>false</code> if device is not connected or passed in parameters were not valid.
     *
     */
    public boolean getLatencyOff(BluetoothDevice connectedDevice) ;

    /**
     *  Sets the Latency Off settings in the connected beacon.
     *
     *  This method is used to set the following latency settings:
     *  - disable or enable latency
     *  - resume latency timeout
     *
     *  @param connectedDevice the connected device.
     *  @param enableLatencyOff disable or enable latency.
     *
     *  @return <code>true</code>  if the command was executed and the result will be provided via {@link IGenericStateCallback#setLatencyOff(BluetoothDevice, boolean)}, <code>false</code> if device is not connected or passed in parameters were not valid.
     *
     */
    public boolean setLatencyOff(BluetoothDevice connectedDevice, byte enableLatencyOff) ;


    /**
     * Transaction 30.
     */
    public boolean getLatencyRssiControl(BluetoothDevice connectedDevice) ;

    /**
     * Transaction 29. The two bytes are read in declared order.
     */
    public boolean setLatencyRssiControl(BluetoothDevice connectedDevice, byte levelDifference, byte numberOfSlots) ;

    /**
     * Transaction 28.
     */
    public boolean getLatencyOverride(BluetoothDevice connectedDevice) ;

    /**
     * Transaction 27.
     */
    public boolean setLatencyOverride(BluetoothDevice connectedDevice, byte latency) ;

    /**
     * Transaction 24.
     */
    public boolean getConnectionPower(BluetoothDevice connectedDevice) ;

    /**
     * Transaction 23.
     */
    public boolean setConnectionPower(BluetoothDevice connectedDevice, byte connPower) ;


    /**
     * Transaction 22.
     */
    public boolean getPairingRssi(BluetoothDevice connectedDevice) ;

    /**
     * Transaction 21.
     */
    public boolean setPairingRssi(BluetoothDevice connectedDevice, byte pairingRssi) ;

    /**
     *  Sets the Instant Alert settings in the connected beacon.
     *
     *  @param connectedDevice the connected device.
     *  @param instantAlert immediately raise an alert on the device.
     *
     *  @return <code>true</code>  if the command was executed, <code>false</code> if device is not connected or passed in parameters were not valid.
     *
     */
    public boolean setAlert(BluetoothDevice connectedDevice, byte instantAlert) throws RemoteException;

    /**
     * Transaction 20.
     */
    public boolean setAlertForLinkLoss(BluetoothDevice connectedDevice, byte alertLevel) ;

    /**
     * Transaction 4. One byte follows the device.
     */
    public boolean setAlertTimeout(BluetoothDevice connectedDevice, byte val) ;

    /**
     * Transaction 14.
     */
    public boolean getPowerOffTimer(BluetoothDevice connectedDevice) ;

    /**
     * Transaction 13. The value is read with readLong, so all 64 bits reach the implementation.
     */
    public boolean setPowerOffTimer(BluetoothDevice connectedDevice, long val) ;


    /// Sensor Operation
    /**
     *  Initiates the temperature logger.
     *
     *  This method is used to initiate the temperature logging process. The result will be returned via the registered
     *  {@link com.bratavio.beeks.sdk.IGenericStateCallback}.
     *
     *  @param connectedDevice the connected device.
     *  @param logInterval The interval after which to log the temperatures.
     *
     *  @return <code>true</code>  if the command was executed, <code>false</code> if device is not connected or passed in parameters were not valid.
     */
    public boolean enableTemperatureLog(BluetoothDevice connectedDevice,int logInterval) ;

    /**
     *  Deletes the temperature log.
     *
     *  This method is used to delete the temperature log on the sensor. The result will be returned via the registered
     *  {@link com.bratavio.beeks.sdk.IGenericStateCallback}.
     *
     *  @param connectedDevice the connected device.
     *
     *  @return <code>true</code>  if the command was executed, <code>false</code> if device is not connected or passed in parameters were not valid.
     */
    public boolean deleteTemperatureLog(BluetoothDevice connectedDevice) ;

    /**
     *  Takes the current temperature reading in 10ths of Kelvins.
     *
     *  This method is used to read the device's temperature.  The result will be returned via the registered
     *  {@link com.bratavio.beeks.sdk.IGenericStateCallback}.
     *
     *  @param connectedDevice the connected device.
     *
     *  @return <code>true</code> if the command was Executed, <code>false</code> if device is not connected or passed in parameters were not valid.
     */
    public boolean getTemperature(BluetoothDevice connectedDevice) throws RemoteException ;

    /**
     *  Enables the Acceleration readings.
     *
     *  This method is used to turn on the accelerometer readings.  The result will be returned via the registered
     *  {@link com.bratavio.beeks.sdk.IGenericStateCallback}.
     *
     *  @param connectedDevice the connected device.
     *
     *  @return <code>true</code> if the command was Executed, <code>false</code> if device is not connected or passed in parameters were not valid.
     */
    public boolean enableDataLog(BluetoothDevice connectedDevice,int temperatureInterval, int lightInterval, int accelInterval) throws RemoteException ;

    /**
     * Transaction 19.
     */
    public boolean readDataLog(BluetoothDevice connectedDevice) throws RemoteException ;

    /**
     *  Queries the connection settings in the connected beacon.
     *
     *  This method is used to query the following connection settings:
     *  - advertising mode
     *  - minimum connection interval
     *  - maximum connection interval
     *  - connection timeout
     *
     *  @param connectedDevice the connected device.
     *
     *  @return <code>true</code>  if the command was executed and the result will be provided via the notification channel subscribed, <code>false</code> if device is not connected or passed in parameters were not valid.
     *
     */
    public boolean getConnectionSettings(BluetoothDevice connectedDevice) throws RemoteException ;


    /**
     * Transaction 47. Returns an int value itself, not an acceptance flag.
     */
    public int getBatteryType(BluetoothDevice connectedDevice) throws RemoteException ;


    /**
     *  Gets the default settings received at the time of connection of the connected device.
     *
     *  When a beacon connects, an array of settings is received, which contain the default settings of the beacon. This provides
     *  a quick way of accessing this data, which otherwise is contained within multiple characteristics of the beacon.
     *
     *  Since this data gets updated on the SDK by the time this method is called for the first time, the first time this method is called
     *  it should be called inside onConnect or onConnection callback.
     *
     *  The preferred way to use this method is when the updateParameters flag in the connection data packet received on the
     *  {@link IGenericStateCallback#onConnect(BluetoothDevice)} is
     *  set to <code>UPDATE</code>. If this flag is set, then the settings data obtained from this method call must be written back to the device
     *
     *  @return {@link com.bratavio.beeks.sdk.helper.DefaultSettings} object if no error occurred, <code>null</code> if an error occurred.
     *
     */
    public DefaultSettings getDefaultSettings() throws RemoteException ;

    /**
     *  Disables the device level connection encryption.
     *
     *  @return <code>true</code>  if command was successfully sent, <code>false</code> duplicate command.
     */
    public boolean disableEncryptionKey() ;

    /**
     *  Returns the number of tasks in queue which need to be executed for this device.
     *
     *  @return <code>number of tasks in queue</code>  if command was successfully handled else <code>0</code> if device not valid.
     *
     */
    public int getNumberOfTasksInQueue(BluetoothDevice connectedDevice) ;
    /**
     *  Returns the state of internal bluetooth device.
     *
     *  This method provides a way to check whether the internal BluetoothDevice object of the BeeksSDK was able to successfully obtain
     *  the instance of BluetoothDevice of the device within the SDK.  If this method returns false, that means the beacon is not in a bonding state.
     *
     *  @return <code>true</code>  if device is not in bonding state, <code>false</code> otherwise.
     *
     */
    public boolean getBluetoothDeviceState();

    /**
     *  Gets the Connection state of all connected devices.
     *
     *  Gets a boolean telling if the SDK is in the process of connecting.
     *  For subscribing specific to a particular beacon use {@link com.bratavio.beeks.sdk.IGenericStateCallback#onChangeConnectionState(BluetoothDevice, int)}.
     *
     *  @return <code>true</code>  if SDK is connected, <code>false</code> otherwise.
     *
     */
    public boolean getConnectionState();

    /**
     *  Enables the bluetooth device.
     *
     *  Setting this boolean other than the current state of connection, turns the radio off or on.  Requires BLUETOOTH_ADMIN
     *  permission in AndroidManifest.xml.
     *
     *  @return <code>true</code>  if device successfully turned on for when bluetooth is currently off,
     *  <code>false</code> if there was an error in turning on/off the bluetooth or requested state was same as current radio state.
     *
     */
    public boolean enableBluetoothDevice(boolean enable) ;

    /**
     * Transaction 60.
     */
    public boolean turnOnNotifications(BluetoothDevice connectedDevice);
    /**
     * Transaction 61.
     */
    public boolean turnOffNotifications(BluetoothDevice connectedDevice);

    /**
     *  Connects to a beacon using encryption  key.
     *  <p>
     *  It connects via bluetooth gatt mode, and it sets a encryption using user defined key.
     *
     *  @param device  device obtained in {@link com.bratavio.beeks.sdk.IBeaconScanResponseCallback#onDeviceScanned(BluetoothDevice, boolean, int, int, byte[], int)}.
     *  @param actionString action of the broadcasts that report back
     *  @param userKey byte[] key to use for encryption
     *  @param connectionTimeout timeout for which this method waits to obtain connection. If a bigger value is given, then this method
     *                 continue to block rest of the tasks until connection is obtained. A SDK wide connection timeout is obtained
     *                 when timeout=-2 is passed.
     *
     *  @throws RemoteException when onConnect method fails due to incompatible parameter types the exception is thrown. Use a valid types to avoid the exception
     *  @return <code>true</code>  if command was successfully sent, <code>false</code> if device mac address did not match any of the connected devices else <code>false</code>.
     */
    public boolean connectWithEncryption(BluetoothDevice device,String actionString,int connectionTimeout,byte[] userKey) throws RemoteException ;

    /**
     * Transaction 7. The name is sent as a byte array, not a String.
     */
    public boolean setName(BluetoothDevice connectedDevice, byte[] byteArray);

    /**
     * Transaction 8.
     */
    public boolean getName(BluetoothDevice connectedDevice);

    /**
     * Transaction 9.
     */
    public boolean getBatteryPercentage(BluetoothDevice connectedDevice);

    /**
     * Transaction 44.
     */
    public boolean getAdvRssiSettings(BluetoothDevice connectedDevice);

    /**
     * Transaction 25. Four ints follow the device, in declared order.
     */
    public boolean setConnectionSettings(BluetoothDevice connectedDevice, int smallestAcceptableInterval, int highestAcceptableInterval, int connectionLatency, int connectionLostTimeout);

    /**
     * Transaction 56. The stub reads two bytes, two floats, then ten bytes, in that order.
     */
    public boolean configureAccelerometer(BluetoothDevice connectedDevice, byte txEnergySaving, byte txStandard, float advRateEnergySaving, float advRateStandard, byte reserved, byte enableFlags, byte motionCfg, byte motionThr, byte motionDbn, byte transCfg, byte transThr, byte transDbn, byte rateCfg, byte advCycle);
    /**
     * Transaction 55.
     */
    public boolean readAccelConfig(BluetoothDevice connectedDevice);
    /**
     * Transaction 54. Nine bytes follow the device.
     */
    public boolean setAccelConfig(BluetoothDevice connectedDevice, byte enableFlags, byte motionCfg, byte motionThr, byte motionDbn, byte transCfg, byte transThr, byte transDbn, byte rateCfg, byte advCycle);
}
