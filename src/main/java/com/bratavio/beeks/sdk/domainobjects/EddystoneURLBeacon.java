package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Eddystone-URL frame: tx power, URL scheme and encoded URL, decoded into mURL when built from a
 * scan.
 */
public class EddystoneURLBeacon extends Eddystone {
    /**
     * Eddystone-URL scheme prefixes; the scheme byte is the index.
     */
    private static final String[] URL_SCHEMES = {"http://www.", "https://www.", "http://", "https://", "urn:uuid:"};
    /**
     * Eddystone-URL expansions; an encoded byte below 0x20 is the index.
     */
    private static final String[] URL_EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/", ".gov/", ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

    private String mURL;

    /**
     * Read order must match writeToParcel: the superclass fields, then the URL.
     */
    public EddystoneURLBeacon(final Parcel in) {
        super(in);
        // The URL may be null; writeString and readString carry null through.
        mURL = in.readString();
    }

    public EddystoneURLBeacon(final Beacon beacon) {
        setBaseData(beacon);
        parseData();
        // parseData sets the tx power, so it must run before the range is computed.
        calculateRange();
    }

    @Override
    public void parseData() {
        // tx power at 12, scheme at 13, so at least 14 bytes are needed
        if (mScanRecord == null || mScanRecord.length < 14) {
            // A short or missing record leaves the URL null and the tx power 0, so the range stays
            // UNKNOWN.
            return;
        }
        // Signed byte: 0xEE gives -18.
        mTxPower = mScanRecord[12];
        int scheme = mScanRecord[13] & 0xFF;
        // A scheme byte past the table adds no prefix.
        StringBuilder url = new StringBuilder(scheme < URL_SCHEMES.length ? URL_SCHEMES[scheme] : "");
        // The service-data structure starts at 7 with its length byte, so it ends before 8 + length.
        int end = Math.min(mScanRecord.length, 8 + (mScanRecord[7] & 0xFF));
        // Example: a length byte of 16 makes end 24, so bytes 14 to 23 are decoded.
        for (int i = 14; i < end; i++) {
            int value = mScanRecord[i] & 0xFF;
            // Only 0 to 13 expand; every other byte is appended as the character with that code.
            if (value < URL_EXPANSIONS.length) {
                url.append(URL_EXPANSIONS[value]);
            } else {
                url.append((char) value);
            }
        }
        mURL = url.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mURL);
    }

    public String getURL() {
        return mURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new EddystoneURLBeaconCreator();
}
