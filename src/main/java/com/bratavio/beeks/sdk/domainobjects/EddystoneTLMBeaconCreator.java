/*
 * Recreates EddystoneTLMBeacon objects from parcels through the Parcel constructor and allocates
 * arrays of that type with the requested size.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class EddystoneTLMBeaconCreator implements Parcelable.Creator {

    @Override
    public EddystoneTLMBeacon createFromParcel(final Parcel source) {
        return new EddystoneTLMBeacon(source);
    }

    @Override
    public EddystoneTLMBeacon[] newArray(final int size) {
        return new EddystoneTLMBeacon[size];
    }
}
