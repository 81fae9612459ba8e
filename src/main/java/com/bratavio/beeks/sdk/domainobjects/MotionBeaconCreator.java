/*
 * Recreates MotionBeacon objects from parcels, which re-parses their scan record, and allocates
 * MotionBeacon arrays of the requested size.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class MotionBeaconCreator implements Parcelable.Creator {

    @Override
    public MotionBeacon createFromParcel(final Parcel source) {
        return new MotionBeacon(source);
    }

    @Override
    public MotionBeacon[] newArray(final int size) {
        return new MotionBeacon[size];
    }
}
