/*
 * Recreates Eddystone beacons from parcels through the Parcel constructor and allocates Eddystone
 * arrays of the requested size.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class EddystoneCreator implements Parcelable.Creator {
    @Override
    public Eddystone createFromParcel(Parcel source) {
        return new Eddystone(source);
    }

    @Override
    public Eddystone[] newArray(int size) {
        return new Eddystone[size];
    }
}
