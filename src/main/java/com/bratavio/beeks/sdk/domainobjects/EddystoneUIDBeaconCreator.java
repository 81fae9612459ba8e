/*
 * Recreates EddystoneUIDBeacon objects from parcels through the Parcel constructor and allocates
 * arrays of that type with the requested size.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class EddystoneUIDBeaconCreator implements Parcelable.Creator {

    @Override
    public EddystoneUIDBeacon createFromParcel(final Parcel source) {
        return new EddystoneUIDBeacon(source);
    }

    @Override
    public EddystoneUIDBeacon[] newArray(final int size) {
        return new EddystoneUIDBeacon[size];
    }
}
