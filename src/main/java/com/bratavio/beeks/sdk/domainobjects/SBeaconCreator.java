/*
 * Recreates SBeacon objects from parcels, re-parsing the scan record in the constructor, and
 * allocates SBeacon arrays of the requested size.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class SBeaconCreator implements Parcelable.Creator {
    @Override
    public SBeacon createFromParcel(Parcel source) {
        return new SBeacon(source);
    }

    @Override
    public SBeacon[] newArray(int size) {
        return new SBeacon[size];
    }
}
