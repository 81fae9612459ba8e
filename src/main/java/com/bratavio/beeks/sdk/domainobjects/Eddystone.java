/*
 * Base for Eddystone frames: sets the beacon type, appends revision and TX power after the
 * inherited parcel data, and recomputes range after every RSSI update. parseData does nothing here
 * and is overridden by frame-specific subclasses.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratavio.beeks.sdk.constants.BeaconType;

public class Eddystone extends ConfigurableBeacon {
    protected short mRevision;

    public Eddystone() {
        setBeaconType(BeaconType.EDDYSTONE);
    }

    public Eddystone(Parcel in) {
        super(in);
        // Must read in the same order writeToParcel writes: revision, then TX power.
        mRevision = (short) in.readInt();
        mTxPower = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mRevision);
        dest.writeInt(mTxPower);
    }

    public Eddystone(Beacon beacon) {
        setBaseData(beacon);
        parseData();
    }

    @Override
    public void setRssi(int rssi) {
        super.setRssi(rssi);
        calculateRange();
    }

    public void parseData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new EddystoneCreator();

}
