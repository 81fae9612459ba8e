/*
 * Decodes a frame marked by the bytes 0xF9 0x00: from that offset it reads an optional 8-byte sid,
 * a battery voltage, a temperature and a derived TX power. The configuration overrides only
 * delegate to ConfigurableBeacon. Only inherited state is parceled, and the parcel constructor
 * re-parses the scan record to restore the decoded values.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.interfaces.BeaconConfigurationListener;

import java.math.BigInteger;
import java.util.UUID;

public class SBeacon extends ConfigurableBeacon {
    private final static String TAG = SBeacon.class.getSimpleName();

    private String mSid;

    public SBeacon() {
        setBeaconType(BeaconType.S_BEACON);
    }

    @Override
    public void setBeaconConfigurationListener(final BeaconConfigurationListener callback) {
        super.setBeaconConfigurationListener(callback);
    }

    @Override
    public void connect(final Context context, final String password) {
        super.connect(context, password);
    }

    @Override
    public void alert(final boolean isVibrationOn, final boolean isAssistanceOn) {
        super.alert(isVibrationOn, isAssistanceOn);
    }

    @Override
    public void readTemperature() {
        super.readTemperature();
    }

    public void readStatus() {
        super.readDeviceStatus();
    }

    @Override
    public void setIBeaconUUID(final UUID uuid) {
        super.setIBeaconUUID(uuid);
    }

    @Override
    public void readIBeaconUUID() {
        super.readIBeaconUUID();
    }

    @Override
    public void readIBeaconMajorMinor() {
        super.readIBeaconMajorMinor();
    }

    @Override
    public void setIBeaconMajorMinor(final int major, final int minor) {
        super.setIBeaconMajorMinor(major, minor);
    }

    public void setIntervalTxPower(final byte interval, final byte txPower, final float TLMIntervalInSeconds, final float UIDIntervalInSeconds) {
        // Fixes the frame type to 1 for this beacon.
        super.setFrameTypeIntervalTxPower((byte) 1, interval, txPower, TLMIntervalInSeconds, UIDIntervalInSeconds);

    }

    @Override
    public void enableDataLog(final int interval, final int nbOfMeasurements, final int logFrequency) {
        super.enableDataLog(interval, nbOfMeasurements, logFrequency);
    }

    @Override
    public void readDataLog() {
        super.readDataLog();
    }

    @Override
    public void disconnect() {
        super.disconnect();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public SBeacon(final Parcel in) {
        super(in);
        parseData();
    }

    public SBeacon(final Beacon beacon) {
        setBaseData(beacon);
        parseData();
    }


    private void parseData() {
        byte[] scanRecord = this.getScanRecord();

        // move offset to sBus MFD's first index
        int offset = 0;

        // looking for  '0xF9'
        // sid is at next 8byte
        for (int i = 0; scanRecord != null && i < scanRecord.length - 1; i++) {
            if ((scanRecord[i] & 0xFF) == 0xF9) {
                if ((scanRecord[i + 1] & 0xFF) == 0x0) {
                    // Takes the first match; with no match, offset stays 0 and decoding starts at
                    // the beginning of the record.
                    offset = i;
                    break;
                }
            }
        }

        // Offset + 18 is the last index read (TX power), so the record must be longer than that;
        // otherwise only the sid is set, to "N/A".
        if (mScanRecord == null || scanRecord.length <= offset + 18 || mScanRecord.length <= offset + 18) {
            mSid = "N/A";
            return;
        }

        int sBusType = scanRecord[offset + 2];

        // Only types 1 and 3 carry a sid; other types still decode battery, temperature and TX
        // power below.
        if (((sBusType & 0xFF) == 0x01) || ((sBusType & 0xFF) == 0x03)) {

            // additional 3 for f9 ...
            final int startIndex = offset + 3;

            byte[] rawSid = new byte[8];
            byte[] sid = new byte[8];
            System.arraycopy(scanRecord, startIndex, rawSid, 0, 8);

            int sidIndex = 7;
            for (int i = 0; i < 8; i++) {
                // Reverses the byte order, so the last raw byte becomes the first hex pair.
                sid[i] = rawSid[sidIndex--];
            }

            mSid = bytesToHex(sid);
        } else {
            mSid = "N/A";
        }

        // Example: raw 150 gives (150 * 10 + 1200) / 1000 = 2.7.
        mBattery = (((mScanRecord[offset + 16] & 0xFF) * 10.0f) + 1200.0f) / 1000.0f;
        // Temperature is the raw unsigned byte, 0 to 255, with no scaling.
        mTemperature = mScanRecord[offset + 17] & 0xFF;
        mTxPower = mScanRecord[offset + 18] & 0xFF;


        mTxPower %= 85;
        mTxPower = 20 + mTxPower;
        mTxPower = -mTxPower;

        // The net result is 20 - (raw % 85), from 20 down to -64; raw 90 gives 90 % 85 = 5, then
        // -(20 + 5) + 40 = 15.
        mTxPower = 40 + mTxPower;
    }

    public String getsId() {
        return mSid;
    }

    /**
     * Converts the hex sid to a decimal string; a null or "N/A" sid returns null.
     */
    public String getDecimalStringsId() {
        if (mSid != null && !mSid.equals("N/A")) {
            // Example: sid 00000000000000FF parses as hex to 255.
            BigInteger bigInt = new BigInteger(mSid, 16);
            return bigInt.toString();
        } else {
            return null;
        }
    }

    public float getBattery() {
        return mBattery;
    }

    public float getTemperatureFromScanRecord() {
        return mTemperature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new SBeaconCreator();
}
