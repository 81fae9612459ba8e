/*
 * Backs IBeacon.CREATOR. The IBeacon(Parcel) constructor restores the parceled fields, then
 * reparses uuid, major, minor and tx power from the scan record.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an IBeacon from a Parcel.
 */
final class IBeaconCreator implements Parcelable.Creator {
    @Override
    public IBeacon createFromParcel(Parcel source) {
        return new IBeacon(source);
    }

    @Override
    public IBeacon[] newArray(int size) {
        return new IBeacon[size];
    }
}
