package com.bratavio.beeks.sdk.domainobjects;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.constants.Range;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;
import com.bratavio.beeks.sdk.interfaces.OnBeaconChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One advertisement seen from one device: the base of every beacon type. Beacons of other types
 * seen from the same address are kept as associations, keyed by their type.
 */
public class Beacon implements Parcelable {

    /**
     * A beacon unseen for this long has exited: its change listeners hear onBeaconExit.
     */
    public static final long EXIT_TIMEOUT_MILLIS = 10000;

    /**
     * In dBm; 0 counts as no measurement in calculateRange.
     */
    protected int mRssi;
    protected byte[] mScanRecord;
    /**
     * Calibrated RSSI at 1 m.
     */
    protected int mTxPower;
    protected float mBattery;
    protected float mTemperature;

    private BluetoothDevice mDevice;
    private BeaconType mBeaconType;
    private Range mRange = Range.UNKNOWN;
    /**
     * A new beacon counts as seen at creation; elapsedRealtime is not moved by wall-clock changes.
     */
    private long mLastSeen = SystemClock.elapsedRealtime();
    private boolean mExited = false;

    /**
     * Keyed by BeaconType: one association per type, and a later beacon of the same type replaces
     * the earlier one.
     */
    private ConcurrentHashMap mAssociations = new ConcurrentHashMap();
    /**
     * Every notify loop iterates a copy, so a listener may add or remove listeners from inside a
     * callback.
     */
    private ArrayList mOnBeaconChangeListeners = new ArrayList();
    /**
     * Created on first use and bound to the main looper, so onBeaconExit always runs on the main
     * thread.
     */
    private Handler mExitHandler;
    private final Runnable mExitRunnable = new Runnable() {
        @Override
        public void run() {
            // Set before the listeners hear the exit, so the next sighting reports onBeaconEnter.
            mExited = true;
            for (Object listener : new ArrayList(mOnBeaconChangeListeners)) {
                ((OnBeaconChangeListener) listener).onBeaconExit(Beacon.this);
            }
        }
    };

    public Beacon() {
    }

    /**
     * Read order must match writeToParcel. Last sighting, tx power, listeners and associations are
     * not parceled: the copy counts as seen now and has tx power 0 until a subclass parses it.
     */
    public Beacon(Parcel in) {
        mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        mBeaconType = in.readInt() != 0 ? (BeaconType) BeaconType.CREATOR.createFromParcel(in) : null;
        mRssi = in.readInt();
        mScanRecord = in.createByteArray();
        mBattery = in.readFloat();
        mTemperature = in.readFloat();
        // Read without a presence int, so writeToParcel needs a non-null range; it starts as
        // UNKNOWN and calculateRange only assigns non-null values.
        mRange = (Range) Range.CREATOR.createFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
        if (mBeaconType != null) {
            dest.writeInt(1);
            mBeaconType.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(mRssi);
        dest.writeByteArray(mScanRecord);
        dest.writeFloat(mBattery);
        dest.writeFloat(mTemperature);
        mRange.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new BeaconCreator();

    /**
     * Copies what a freshly built Beacon holds: device, type, RSSI, scan record, last sighting.
     */
    public void setBaseData(Beacon beacon) {
        // Copies references, so the scan record array is shared. Tx power, battery, temperature,
        // range, listeners and associations are left as they are.
        mDevice = beacon.mDevice;
        mBeaconType = beacon.mBeaconType;
        mRssi = beacon.mRssi;
        mScanRecord = beacon.mScanRecord;
        mLastSeen = beacon.mLastSeen;
    }

    /**
     * Lowercase hex, two digits a byte, no separators.
     */
    public static String bytesToHex(byte[] bytes) {
        // Example: {0x0A, 0xFF} gives "0aff". A null array throws NullPointerException.
        return EncryptUtilis.b2hexString(bytes, 0, bytes.length, "").toLowerCase();
    }

    public void setRssi(int rssi) {
        // Runs even when the RSSI is unchanged, so every advertisement restarts the exit timer.
        updateSeen();
        if (mRssi != rssi) {
            mRssi = rssi;
            notifyRssiChanged();
        }
    }

    protected void notifyRssiChanged() {
        for (Object listener : new ArrayList(mOnBeaconChangeListeners)) {
            ((OnBeaconChangeListener) listener).onRssiChanged(this, mRssi);
        }
    }

    /**
     * Marks a sighting: a beacon that had exited enters again, and the exit timer starts over.
     */
    protected void updateSeen() {
        mLastSeen = SystemClock.elapsedRealtime();
        // Without listeners only the timestamp moves: no timer is scheduled and no enter is
        // reported.
        if (mOnBeaconChangeListeners.isEmpty()) {
            return;
        }
        if (mExited) {
            mExited = false;
            for (Object listener : new ArrayList(mOnBeaconChangeListeners)) {
                ((OnBeaconChangeListener) listener).onBeaconEnter(this);
            }
        }
        // Restarted on every sighting, so the exit fires EXIT_TIMEOUT_MILLIS after the last one.
        scheduleExit();
    }

    private void scheduleExit() {
        if (mExitHandler == null) {
            mExitHandler = new Handler(Looper.getMainLooper());
        }
        // Removing first keeps at most one pending exit per beacon.
        mExitHandler.removeCallbacks(mExitRunnable);
        mExitHandler.postDelayed(mExitRunnable, EXIT_TIMEOUT_MILLIS);
    }

    /**
     * Estimates the distance from the calibrated and the measured RSSI; the range stays UNKNOWN
     * while either is missing. A change of range is told to each change listener.
     */
    protected void calculateRange() {
        Range range;
        if (mTxPower == 0 || mRssi == 0) {
            range = Range.UNKNOWN;
        } else {
            // log-distance path loss in free space: 20 dB for every tenfold distance
            double distance = Math.pow(10, (mTxPower - mRssi) / 20.0);
            // 0.5 m is reached about 6 dB above the tx power, 3 m about 9.5 dB below it.
            if (distance < 0.5) {
                range = Range.IMMEDIATE;
            } else if (distance < 3.0) {
                range = Range.NEAR;
            } else {
                range = Range.FAR;
            }
        }
        // Only a change is reported; staying UNKNOWN notifies nobody.
        if (range != mRange) {
            mRange = range;
            for (Object listener : new ArrayList(mOnBeaconChangeListeners)) {
                ((OnBeaconChangeListener) listener).onRangeChanged(this, range);
            }
        }
    }

    /**
     * The beacon is in the scan results when a listener subscribes, so the listener hears
     * onBeaconEnter at once.
     */
    public void addOnBeaconChangeListener(OnBeaconChangeListener listener) {
        // No duplicate check: a listener added twice hears every event twice.
        mOnBeaconChangeListeners.add(listener);
        listener.onBeaconEnter(this);
        // The timer starts even without a later sighting, so a beacon never seen again exits after
        // EXIT_TIMEOUT_MILLIS.
        scheduleExit();
    }

    public void addAssociation(Beacon beacon) {
        // ConcurrentHashMap rejects null keys, so a beacon without a type throws
        // NullPointerException here.
        mAssociations.put(beacon.getBeaconType(), beacon);
    }

    public ConcurrentHashMap getAssociations() {
        return mAssociations;
    }

    public boolean hasAssociations() {
        return !mAssociations.isEmpty();
    }

    /**
     * Takes this beacon out of each associated beacon's map; its own map stays as it is.
     */
    public void removeSelfFromAssociations() {
        for (Iterator iterator = mAssociations.values().iterator(); iterator.hasNext(); ) {
            ((Beacon) iterator.next()).getAssociations().remove(mBeaconType);
        }
    }

    public long getTimeSinceLastSeen() {
        // Keeps growing while no listener is registered, since the timestamp still updates.
        return SystemClock.elapsedRealtime() - mLastSeen;
    }

    public int getRssi() {
        return mRssi;
    }

    public int getTxPower() {
        return mTxPower;
    }

    public float getBattery() {
        return mBattery;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public Range getRange() {
        return mRange;
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        mScanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public BeaconType getBeaconType() {
        return mBeaconType;
    }

    public void setBeaconType(BeaconType beaconType) {
        mBeaconType = beaconType;
    }
}
