/*
 * Keeps one lazily created instance whose concurrent map collects found beacons; every caller of
 * getInstance reads and changes that same shared map.
 */
package com.bratavio.beeks.sdk.domainobjects;

import java.util.concurrent.ConcurrentHashMap;

public class BeaconList {

    private static BeaconList ourInstance;

    private ConcurrentHashMap mFoundBeacons = new ConcurrentHashMap();

    private BeaconList() {
    }

    public static BeaconList getInstance() {
        if (ourInstance == null) {
            ourInstance = new BeaconList();
        }
        return ourInstance;
    }

    public ConcurrentHashMap getFoundBeacons() {
        return mFoundBeacons;
    }


}
