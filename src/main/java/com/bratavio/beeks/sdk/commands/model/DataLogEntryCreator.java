/*
 * Rebuilds a DataLogEntry from a Parcel through its protected Parcel constructor, and allocates
 * typed DataLogEntry arrays.
 */
package com.bratavio.beeks.sdk.commands.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DataLogEntryCreator implements Parcelable.Creator<DataLogEntry> {
    @Override
    public DataLogEntry createFromParcel(Parcel source) {
        return new DataLogEntry(source);
    }

    @Override
    public DataLogEntry[] newArray(int size) {
        return new DataLogEntry[size];
    }
}
