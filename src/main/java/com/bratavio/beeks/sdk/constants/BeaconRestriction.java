package com.bratavio.beeks.sdk.constants;

/**
 * How a scan rule restricts beacons: a type or id is included or excluded, a measured value is
 * limited from above, from below or to one value.
 */
public enum BeaconRestriction {
    /**
     * The int values are fixed per constant, not ordinals, so reordering the constants leaves
     * getIntType unchanged.
     */
    INCLUSIVE(0), EXCLUSIVE(1), LESS_THAN(2), GREATER_THAN(3), EQUAL_TO(4),
    /**
     * Stands for a missing RSSI limit; no RSSI (in dBm) takes this value.
     */
    RANGE_IGNORE_RESTRICTION(Integer.MAX_VALUE);

    private int mType;

    BeaconRestriction(int type) {
        mType = type;
    }

    public int getIntType() {
        return mType;
    }
}
