/*
 * Lists range levels, each with the int returned by getInt, but parcels them by ordinal rather
 * than that int: UNKNOWN is written as 0 though getInt gives -1.
 */
package com.bratavio.beeks.sdk.constants;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds information of the beacon range.
 */
public enum Range implements Parcelable{

    UNKNOWN(-1),IMMEDIATE(1),NEAR(2),FAR(3);

    private int mRange;

    private Range(int range){
        mRange = range;
    }

    public int getInt(){
        return mRange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator CREATOR = new RangeCreator();

}
