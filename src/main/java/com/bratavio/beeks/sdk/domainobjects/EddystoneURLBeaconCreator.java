/*
 * Backs EddystoneURLBeacon.CREATOR. The parcel must come from EddystoneURLBeacon.writeToParcel,
 * since the constructor reads a URL string after the superclass fields.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an EddystoneURLBeacon from a Parcel.
 */
final class EddystoneURLBeaconCreator implements Parcelable.Creator {
    @Override
    public EddystoneURLBeacon createFromParcel(Parcel source) {
        return new EddystoneURLBeacon(source);
    }

    @Override
    public EddystoneURLBeacon[] newArray(int size) {
        return new EddystoneURLBeacon[size];
    }
}
