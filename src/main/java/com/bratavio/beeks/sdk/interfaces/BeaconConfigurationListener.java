/*
 * Declares the callbacks a caller implements to hear back from beacon configuration requests. Most
 * operations come as a pair: one method carries the values that were set or read, and one reports
 * failure. A few methods report connection and session events on their own.
 */
package com.bratavio.beeks.sdk.interfaces;

import java.util.ArrayList;
import java.util.UUID;

public interface BeaconConfigurationListener {

    void onCommandToNotConnectedBeacon();

    void onReadTemperature(double temp);

    void onFailedToReadTemperature();

    /**
     * progress is a double, so partial progress can be passed as a fraction; this signature does
     * not fix its scale.
     */
    void onUpdateFirmware(double progress);

    /**
     * The only failure callback here that carries detail, as an int error code.
     */
    void onFailedToUpdateFirmware(int errorCode);

    void onFailedToReadDeviceStatus();

    void onFailedToSetAccelerometerConfiguration();

    void onSetAccelerometerConfiguration();

    /**
     * status is a Java short, so a 16-bit value with its top bit set arrives negative.
     */
    void onReadDeviceStatus(float voltage, float temperature, short status);

    void onSetIBeaconUUID(UUID uuid);

    void onFailedToSetIBeaconUUID();

    void onReadIBeaconUUID(UUID uuid);

    void onFailedToReadIBeaconUUID();

    void onSetIBeaconMajorAndMinor(int major, int minor);

    void onFailedToSetIBeaconMajorAndMinor();

    void onReadIBeaconMajorAndMinor(int major, int minor);

    void onFailedToReadIBeaconMajorAndMinor();

    /**
     * The two IDs arrive as raw byte arrays; this signature does not fix their lengths.
     */
    void onSetEddystoneUID(byte[] namespace, byte[] instance);

    void onFailedToSetEddystoneUID();

    void onReadEddystoneUID(byte[] namespace, byte[] instance);

    void onFailedToReadEddystoneUID();

    void onSetEddystoneURL(String url);

    void onFailedToSetEddystoneURL();

    void onReadEddystoneURL(String url);

    void onFailedToReadEddystoneURL();

    void onSetConnectionSettings(int minInterval, int maxInterval, int latency, int timeout);

    void onFailedToSetConnectionSettings();

    void onReadConnectionSettings(int minInterval, int maxInterval, int latency, int timeout);

    void onFailedToReadConnectionSettings();

    void onSetAdvertisementSettings(float advInterval, float radioTxPower, float advTimeout);

    void onFailedToSetAdvertisementSettings();

    void onReadAdvertisementSettings(float advInterval, float radioTxPower, float advTimeout);

    void onFailedToReadAdvertisementSettings();

    /**
     * Slot, frame type and mode are signed Java bytes, so any value above 127 arrives negative
     * unless it is masked with 0xFF.
     */
    void onSetFrameTypeIntervalTxPower(byte advSlot, byte adType, byte adMode, float advInterval, float radioTxPower);

    void onFailedToSetFrameTypeIntervalTxPower();

    void onReadFrameTypeIntervalTxPower(byte advSlot, byte adType, byte adMode, float advInterval, float radioTxPower);

    void onFailedToReadFrameTypeIntervalTxPower();

    void onSetFrameTypeConnectionRates(byte eddystoneUidConnectionRate, byte eddystoneUrlConnectionRate, byte nonConnectableTlmRate);

    void onFailedToSetFrameTypeConnectionRates();

    void onReadFrameTypeConnectionRates(byte eddystoneUidConnectionRate, byte eddystoneUrlConnectionRate, byte nonConnectableTlmRate);

    void onFailedToReadFrameTypeConnectionRates();

    /**
     * intervals is a raw ArrayList, so its element type is not checked at compile time and each
     * entry must be cast.
     */
    void onReadDataLog(ArrayList intervals);

    void onFailedToReadDataLog();

    /**
     * Called once the data log is enabled: the beacon's clock is set and read back.
     */
    void onEnabledDataLog();

    void onSetPassword(boolean found);

    /**
     * One call reports both whether a password is set and whether it is locked.
     */
    void onConnect(boolean passwordSet, boolean passwordLocked);

    /**
     * Called when a connect is asked for while a session with a beacon still lives.
     */
    void onConnectionExist();

    void onDisconnect();

}
