/*
 * Decodes an Eddystone telemetry frame from the scan record into revision, battery, temperature,
 * frame count and uptime. RSSI updates refresh the seen time and notify only on a change, without
 * recomputing range.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class EddystoneTLMBeacon extends Eddystone {

    private int frameCount;
    private int upTime;

    public EddystoneTLMBeacon(final Parcel in) {
        super(in);
        // Reads the second revision copy that writeToParcel appends after the Eddystone fields;
        // frame count and uptime are not parceled.
        mRevision = (short) in.readInt();
    }

    public EddystoneTLMBeacon(final Beacon beacon) {
        setBaseData(beacon);
        parseData();
    }

    @Override
    public void setRssi(int rssi) {
        updateSeen();
        if (mRssi != rssi) {
            mRssi = rssi;
            notifyRssiChanged();
        }
    }

    @Override
    public void parseData() {
        // Needs at least 25 bytes because uptime is a 4-byte int starting at index 21.
        if (mScanRecord == null || mScanRecord.length < 25) {
            return;
        }
        ByteBuffer bb = ByteBuffer.wrap(mScanRecord);
        mRevision = bb.get(12);
        // ByteBuffer reads big-endian here; battery raw 3000 gives 3000 * 0.001 = 3.0, and
        // temperature raw 0x1980 = 6528 gives 6528 / 256 = 25.5.
        mBattery = bb.getShort(13) * (0.001f);
        mTemperature = bb.getShort(15) * (0.00390625f);
        frameCount = bb.getInt(17);
        upTime = bb.getInt(21);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mRevision);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new EddystoneTLMBeaconCreator();
}
