/*
 * Rebuilds a DataLog from a Parcel through its protected Parcel constructor, and allocates typed
 * DataLog arrays.
 */
package com.bratavio.beeks.sdk.commands.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DataLogCreator implements Parcelable.Creator<DataLog> {
    @Override
    public DataLog createFromParcel(Parcel source) {
        return new DataLog(source);
    }

    @Override
    public DataLog[] newArray(int size) {
        return new DataLog[size];
    }
}
