/*
 * Turns a parcelled ordinal back into a BeaconType by indexing values(); an out-of-range int
 * throws ArrayIndexOutOfBoundsException.
 */
package com.bratavio.beeks.sdk.constants;

import android.os.Parcel;
import android.os.Parcelable;

final class BeaconTypeCreator implements Parcelable.Creator<BeaconType> {
    @Override
    public BeaconType createFromParcel(Parcel source) {
        return BeaconType.values()[source.readInt()];
    }

    @Override
    public BeaconType[] newArray(int size) {
        return new BeaconType[size];
    }
}
