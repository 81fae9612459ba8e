/*
 * Maps a parcelled ordinal back to a Range via values(), e.g. 3 gives FAR; out-of-range ints
 * throw.
 */
package com.bratavio.beeks.sdk.constants;

import android.os.Parcel;
import android.os.Parcelable;

final class RangeCreator implements Parcelable.Creator<Range> {

    @Override
    public Range createFromParcel(Parcel source) {
        return Range.values()[source.readInt()];
    }

    @Override
    public Range[] newArray(int size) {
        return new Range[size];
    }
}
