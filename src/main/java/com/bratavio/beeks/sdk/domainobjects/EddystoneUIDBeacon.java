/*
 * Decodes an Eddystone UID frame: sixteen ID bytes from the scan record are split into a 10-byte
 * namespace and a 6-byte instance id and formatted as a dashed hex string, and the TX power byte
 * is read as well. The UID, namespace and instance id follow the Eddystone fields in the parcel.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EddystoneUIDBeacon extends Eddystone {
    private String mUID;
    private byte[] mNameSpace = new byte[10];
    private byte[] mInstanceId = new byte[6];

    public EddystoneUIDBeacon(final Parcel in) {
        super(in);
        mUID = in.readString();
        // Field initializers run after super(in) returns, so the 10- and 6-byte arrays exist
        // before readByteArray fills them; the written arrays must have the same lengths.
        in.readByteArray(mNameSpace);
        in.readByteArray(mInstanceId);
    }

    public EddystoneUIDBeacon(final Beacon beacon) {
        setBaseData(beacon);
        parseData();
        // Runs after parseData, so the range is computed from the freshly parsed fields.
        calculateRange();
    }

    @Override
    public void parseData() {

        // Needs at least 29 bytes because the ID spans indices 13 to 28.
        if (mScanRecord == null || mScanRecord.length < 29) {
            return;
        }
        ByteBuffer bb = ByteBuffer.wrap(mScanRecord);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        byte[] bytes = bb.array();
        byte[] uidBytes = new byte[16];
        System.arraycopy(bytes, 13, uidBytes, 0, 16);
        mNameSpace = new byte[10];
        System.arraycopy(uidBytes, 0, mNameSpace, 0, 10);
        mInstanceId = new byte[6];
        System.arraycopy(uidBytes, 10, mInstanceId, 0, 6);

        String idString = "";
        for (int i = 0; i < 16; i++) {
            idString += String.format("%02X", uidBytes[i]);
        }

        // amplitude of RSSI at 0m distance.indicative and is used for distance
        // calculation
        mTxPower = bb.get(12);
        // Example: the 32 hex digits 00112233445566778899AABBCCDDEEFF become
        // 00112233-4455-6677-8899-AABBCCDDEEFF.
        mUID = idString.replaceAll("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})",
                "$1-$2-$3-$4-$5");

    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mUID);
        dest.writeByteArray(mNameSpace);
        dest.writeByteArray(mInstanceId);
    }

    public String getUID() {
        return mUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new EddystoneUIDBeaconCreator();
}
