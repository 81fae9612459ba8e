/*
 * Backs Beacon.CREATOR, which the stub uses to rebuild the removeDeadBeacon argument through the
 * Beacon(Parcel) constructor.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Beacon from a Parcel.
 */
final class BeaconCreator implements Parcelable.Creator {
    @Override
    public Beacon createFromParcel(Parcel source) {
        return new Beacon(source);
    }

    @Override
    public Beacon[] newArray(int size) {
        return new Beacon[size];
    }
}
