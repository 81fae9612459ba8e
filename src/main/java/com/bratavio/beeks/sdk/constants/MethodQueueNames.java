package com.bratavio.beeks.sdk.constants;

/**
 * Calls that BeaconManager queues while the scan service is not bound, replayed once it binds.
 */
public enum MethodQueueNames {
    START_SCAN,
    STOP_SCAN,
    UPDATE_EDDYSTONE_UID_RULES,
    UPDATE_SID_RULES,
    UPDATE_EDDYSTONE_URI_RULES,
    UPDATE_IBCN_UUID_RULES,
    UPDATE_RANGE_RULES,
    UPDATE_SCAN_RANGE_RULES,
    UPDATE_SCAN_TYPE_RULES,
    UPDATE_TEMPERATURE_RULES
}
