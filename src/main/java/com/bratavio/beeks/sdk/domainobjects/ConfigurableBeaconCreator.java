/*
 * Rebuilds ConfigurableBeacon objects from a parcel through its Parcel constructor, and creates
 * typed arrays of the requested size for Android's Parcelable machinery.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class ConfigurableBeaconCreator implements Parcelable.Creator {

    @Override
    public ConfigurableBeacon createFromParcel(final Parcel source) {
        return new ConfigurableBeacon(source);
    }

    @Override
    public ConfigurableBeacon[] newArray(final int size) {
        return new ConfigurableBeacon[size];
    }
}
