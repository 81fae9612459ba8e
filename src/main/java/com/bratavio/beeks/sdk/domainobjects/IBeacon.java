package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratavio.beeks.sdk.constants.BeaconType;

import java.util.Arrays;

/**
 * iBeacon frame: proximity UUID, major, minor and calibrated tx power follow the frame prefix.
 */
public class IBeacon extends ConfigurableBeacon {

    private String mUuid;
    private Integer mMajor;
    private Integer mMinor;

    /**
     * The frame fields are not parceled; they are parsed again from the restored scan record.
     */
    public IBeacon(final Parcel in) {
        super(in);
        // Parsing also restores the tx power; the range comes from the parcel itself.
        parseData();
    }

    public IBeacon(final Beacon beacon) {
        setBaseData(beacon);
        parseData();
        // Must follow parseData, which sets the tx power the range depends on.
        calculateRange();
    }

    /**
     * Range is recomputed after every RSSI update.
     */
    @Override
    public void setRssi(int rssi) {
        super.setRssi(rssi);
        // The RSSI change is reported first, then any range change.
        calculateRange();
    }

    private void parseData() {
        // Spaces are removed so the prefix can match the hex string from bytesToHex.
        String prefix = BeaconType.I_BEACON.getStringType().replace(" ", "");
        int offset = bytesToHex(mScanRecord).indexOf(prefix);
        // The prefix must start on a byte and be followed by uuid(16) major(2) minor(2) tx(1).
        if (offset < 0 || offset % 2 != 0 || mScanRecord.length < offset / 2 + prefix.length() / 2 + 21) {
            return;
        }
        int start = offset / 2 + prefix.length() / 2;
        mUuid = bytesToHex(Arrays.copyOfRange(mScanRecord, start, start + 16));
        // Big-endian unsigned, 0 to 65535: bytes 0x01 0x02 give 258.
        mMajor = ((mScanRecord[start + 16] & 0xFF) << 8) | (mScanRecord[start + 17] & 0xFF);
        mMinor = ((mScanRecord[start + 18] & 0xFF) << 8) | (mScanRecord[start + 19] & 0xFF);
        // Signed byte, in dBm at 1 m.
        mTxPower = mScanRecord[start + 20];
    }

    /**
     * The proximity UUID as 32 lowercase hex digits, without dashes.
     */
    public String getUuid() {
        return mUuid;
    }

    public Integer getMajor() {
        return mMajor;
    }

    public Integer getMinor() {
        return mMinor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new IBeaconCreator();
}
