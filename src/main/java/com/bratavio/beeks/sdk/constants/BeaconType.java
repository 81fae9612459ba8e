/*
 * Enumerates beacon kinds, each carrying a fixed string returned by getStringType, and parcels
 * each as its ordinal. BeaconTypeCreator maps that ordinal back through values(), so reordering or
 * inserting constants changes what earlier parcels decode to.
 */
package com.bratavio.beeks.sdk.constants;

import android.os.Parcel;
import android.os.Parcelable;

public enum BeaconType implements Parcelable {
    I_BEACON("02 01 06 1a ff 4c 00 02 15"),
    S_BEACON("bec26202-a8d8-4a94-80fc-9ac1de37daa6"),
    CONFIGURABLE_BEACON(""),
    EDDYSTONE("AAFE"),
    EDDYSTONE_UID_BEACON("0x00"),
    EDDYSTONE_TLM_BEACON ("0x20"),
    EDDYSTONE_URL_BEACON ("0x10"),
    MOTION ("02 01 06 03 02 04 18 17 FF F9");

    private String mType;

    private BeaconType(String stringType){
        mType = stringType;
    }

    public String getStringType(){
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator CREATOR = new BeaconTypeCreator();
}
