/*
 * Adds device configuration to a scanned beacon by passing each request, with the device from
 * getDevice, to the shared BeaconConfigurationHelper singleton. The set and read methods return
 * void, so no result comes back from them directly. Parceling carries only the inherited Beacon
 * state, and subclasses append their own fields after it.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.bratavio.beeks.sdk.helper.DefaultSettings;
import com.bratavio.beeks.sdk.interfaces.BeaconConfigurationListener;
import com.bratavio.beeks.sdk.util.BeaconConfigurationHelper;

import java.util.UUID;

public class ConfigurableBeacon extends Beacon {

    private Context context;

    /**
     * Registers the callback on the shared helper rather than on this beacon; no device is passed,
     * so the callback is not tied to this instance.
     */
    public void setBeaconConfigurationListener(final BeaconConfigurationListener callback) {
        BeaconConfigurationHelper.getInstance().setBeaconConfigurationListener(callback);
    }

    public void connect(final Context context, final String password) {
        // Passes the fixed string "key", the given password and 30 * 1000 = 30000 to the helper
        // for this beacon's device.
        BeaconConfigurationHelper.getInstance().connectWithPassword(getDevice(), "key", password, 30 * 1000);
    }

    public void alert(final boolean isVibrationOn, final boolean isAssistanceOn) {
        BeaconConfigurationHelper.getInstance().alert(getDevice(), isVibrationOn, isAssistanceOn);
    }

    public void setPassword(final String password) {
        BeaconConfigurationHelper.getInstance().setPassword(getDevice(), password);
    }

    /**
     * Like the other read methods, this returns void and only asks the helper to read from the
     * device.
     */
    public void readConnectionSettings() {
        BeaconConfigurationHelper.getInstance().readConnectionSettings(getDevice());
    }

    public void readTemperature() {
        BeaconConfigurationHelper.getInstance().readTemperature(getDevice());
    }

    public void readDeviceStatus() {
        BeaconConfigurationHelper.getInstance().readDeviceStatus(getDevice());
    }

    public void setIBeaconUUID(final UUID uuid) {
        BeaconConfigurationHelper.getInstance().setIBeaconUUID(getDevice(), uuid);
    }

    public void readIBeaconUUID() {
        BeaconConfigurationHelper.getInstance().readIBeaconUUID(getDevice());
    }


    /**
     * Both arrays are forwarded as given, namespace first and then instance id, with no length
     * check here.
     */
    public void setEddystoneUID(final byte [] nameSpace, final byte [] instanceId) {
        BeaconConfigurationHelper.getInstance().setEddystoneUID(getDevice(), nameSpace, instanceId);
    }

    public void readEddystoneUID() {
        BeaconConfigurationHelper.getInstance().readEddystoneUID(getDevice());
    }

    public void setEddystoneUrl(final String url) {
        BeaconConfigurationHelper.getInstance().setEddystoneURL(getDevice(), url);
    }

    public void readEddystoneURL() {
        BeaconConfigurationHelper.getInstance().readEddystoneURL(getDevice());
    }

    public void readIBeaconMajorMinor() {
        BeaconConfigurationHelper.getInstance().readIBeaconMajorMinor(getDevice());
    }

    public void setIBeaconMajorMinor(final int major, final int minor) {
        BeaconConfigurationHelper.getInstance().setIBeaconMajorMinor(getDevice(), major, minor);
    }

    public void setFrameTypeIntervalTxPower(final byte frameType, final byte interval, final byte txPower, float TLMIntervalInSeconds, float UIDIntervalInSeconds) {
        // The helper takes the frame type as its last argument, so it moves from first to last
        // here; the other values keep their order.
        BeaconConfigurationHelper.getInstance().setIntervalTxPower(getDevice(), interval, txPower, TLMIntervalInSeconds, UIDIntervalInSeconds, frameType);
    }

    public void readFrameTypeIntervalTxPower(final byte frameType) {
        BeaconConfigurationHelper.getInstance().readIntervalTxPower(getDevice(), frameType);
    }

    public void setFrameTypeConnectionRates(final byte frameType, final byte defaultRate, final byte connectedRate) {
        // The helper takes the frame type first and the device second.
        BeaconConfigurationHelper.getInstance().setConnectionRates(frameType, getDevice(), connectedRate, defaultRate);
    }

    public void readFrameTypeConnectionRates(final byte frameType) {
        BeaconConfigurationHelper.getInstance().readConnectionRates(getDevice(), frameType);
    }

    public void setAdvertisementSettings(float normalRate, float lockedRate, float unlockedRate) {
        BeaconConfigurationHelper.getInstance().setAdvertisementSettings(getDevice(), normalRate, lockedRate, unlockedRate);
    }

    public void readAdvertisementSettings() {
        BeaconConfigurationHelper.getInstance().readAdvertisementSettings(getDevice());
    }

    /**
     * The three integers are forwarded in the same order with no range check here.
     */
    public void enableDataLog(final int interval, final int nbOfMeasurements, final int logFrequency) {
        BeaconConfigurationHelper.getInstance().enableDataLog(getDevice(), interval, nbOfMeasurements, logFrequency);
    }

    public void readDataLog() {
        BeaconConfigurationHelper.getInstance().readDataLog(getDevice());
    }

    public void disconnect() {
        BeaconConfigurationHelper.getInstance().disconnect(getDevice());
    }

    public void updateFirmware(final byte[] firmware) {
        // The firmware bytes are passed as given; no size or content check is made here.
        BeaconConfigurationHelper.getInstance().updateFirmware(getDevice(), firmware);
    }

    public int getDeviceType() {
        // The type is looked up by the helper from this beacon's device and is not stored on this
        // object.
        return BeaconConfigurationHelper.getInstance().getDeviceType(getDevice());
    }

    public DefaultSettings getDefaultSettings() {
        // The defaults come from the helper and are not looked up by this beacon's device.
        return BeaconConfigurationHelper.getInstance().getDefaultSettings();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
    }

    public ConfigurableBeacon(final Parcel in) {
        // Reads the Beacon fields in the order the superclass wrote them; subclasses read their
        // extra fields after this returns.
        super(in);
    }

    public ConfigurableBeacon() {
    }

    public static final Parcelable.Creator CREATOR = new ConfigurableBeaconCreator();

    public Context getContext() {
        return context;
    }

    /**
     * Stores the context on this object only; none of the configuration calls in this class read
     * it.
     */
    public void setContext(final Context context) {
        this.context = context;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
