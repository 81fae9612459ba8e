/*
 * Decodes a motion frame from the scan record into six 12-bit event counters and three signed
 * 12-bit axis accelerations scaled by 1/256. Only inherited state is parceled, and the parcel
 * constructor rebuilds every value by parsing the scan record again.
 */
package com.bratavio.beeks.sdk.domainobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class MotionBeacon extends ConfigurableBeacon {

    private int[] eventCounter;
    private double xAxisAcceleration;
    private double yAxisAcceleration;
    private double zAxisAcceleration;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public MotionBeacon(final Parcel in) {
        super(in);
        parseData();
    }

    public MotionBeacon(final Beacon beacon) {
        setBaseData(beacon);
        parseData();
    }

    private void parseData() {
        byte[] data = getScanRecord();
        // Needs 23 bytes because index 22 is read; a shorter or missing record leaves six zero
        // counters and zero accelerations.
        if (data == null || data.length < 23) {
            eventCounter = new int[6];
            return;
        }
        int[] motionRawValues = new int[9];
        for (int i = 0; i < 6; i += 2) {
            // Each byte pair shares the nibble byte at 15 + i/2: the even counter takes its high
            // nibble as bits 8 to 11 and the odd counter its low nibble; for example data[9]=0x34
            // and data[15]=0x12 give 0x34 + 0x100 = 308.
            motionRawValues[i] = (data[9 + i] & 0xFF) + ((data[15 + (i / 2)] & 0xF0) << 4);
            motionRawValues[i + 1] = (data[10 + i] & 0xFF) + ((data[15 + (i / 2)] & 0x0F) << 8);
        }

        // 12-bit signed axis values, sign-extended by the arithmetic shift
        motionRawValues[6] = ((data[18] & 0xFF) << 24) | ((data[21] & 0xF0) << 16);
        motionRawValues[7] = ((data[21] & 0x0F) << 20) | ((data[19] & 0xFF) << 24);
        motionRawValues[8] = ((data[20] & 0xFF) << 24) | ((data[22] & 0xF0) << 16);

        motionRawValues[6] >>= 20;
        motionRawValues[7] >>= 20;
        motionRawValues[8] >>= 20;

        eventCounter = new int[6];
        for (int i = 0; i < eventCounter.length; i++) {
            eventCounter[i] = motionRawValues[i];
        }
        // Example: data[18]=0x80 with a zero upper nibble in data[21] gives 0x80000000 >> 20 =
        // -2048, so x = -2048 / 256 = -8.0.
        xAxisAcceleration = (double)motionRawValues[6] / 256;
        yAxisAcceleration = (double)motionRawValues[7] / 256;
        zAxisAcceleration = (double)motionRawValues[8] / 256;
    }

    public int[] getEventCounter() {
        return eventCounter;
    }

    public double getXAxisAcceleration() {
        return xAxisAcceleration;
    }

    public double getYAxisAcceleration() {
        return yAxisAcceleration;
    }

    public double getZAxisAcceleration() {
        return zAxisAcceleration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new MotionBeaconCreator();

}
