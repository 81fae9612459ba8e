/*
 * Declares the listener methods carried between processes. There is one per beacon class with an
 * added flag, one taking an address, a BeaconType and an rssi, and one taking no arguments. The
 * proxy implements them by parceling each call, and the stub receives and dispatches them, so each
 * method declares RemoteException.
 */
package com.bratavio.beeks.sdk;

import android.os.IInterface;
import android.os.RemoteException;

import com.bratavio.beeks.sdk.constants.BeaconType;
import com.bratavio.beeks.sdk.domainobjects.Beacon;
import com.bratavio.beeks.sdk.domainobjects.ConfigurableBeacon;
import com.bratavio.beeks.sdk.domainobjects.Eddystone;
import com.bratavio.beeks.sdk.domainobjects.EddystoneTLMBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneUIDBeacon;
import com.bratavio.beeks.sdk.domainobjects.EddystoneURLBeacon;
import com.bratavio.beeks.sdk.domainobjects.IBeacon;
import com.bratavio.beeks.sdk.domainobjects.MotionBeacon;
import com.bratavio.beeks.sdk.domainobjects.SBeacon;

public interface IBeaconCallBack extends IInterface{
    /**
     * The beacon may arrive as null in each found method, since the proxy and the stub both carry
     * a null marker for it.
     */
    void foundDevice(Beacon beacon, boolean added) throws RemoteException;

    void foundIDevice(IBeacon beacon, boolean added) throws RemoteException;

    void foundSBeaconDevice(SBeacon beacon, boolean added) throws RemoteException;

    void foundEddystoneBeaconDevice(Eddystone beacon, boolean added) throws RemoteException;

    void foundEddystoneUIDBeaconDevice(EddystoneUIDBeacon beacon, boolean added) throws RemoteException;

    void foundEddystoneTLMBeaconBeaconDevice(EddystoneTLMBeacon beacon, boolean added) throws RemoteException;

    void foundEddystoneURLBeaconDevice(EddystoneURLBeacon beacon, boolean added) throws RemoteException;

    void foundMotionBeaconDevice(MotionBeacon beacon, boolean added) throws RemoteException;

    void foundConfigurableBeaconDevice(ConfigurableBeacon beacon, boolean added) throws RemoteException;

    void updateRssi(String address, BeaconType t, int rssi) throws RemoteException;

    /**
     * This call carries only the interface token.
     */
    void bluetoothIsNotEnabled() throws RemoteException;
}
