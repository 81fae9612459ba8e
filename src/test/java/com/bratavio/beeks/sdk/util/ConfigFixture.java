package com.bratavio.beeks.sdk.util;

import static org.junit.Assert.fail;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.bratavio.beeks.sdk.RobolectricHost;
import com.bratavio.beeks.sdk.domainobjects.ConfigurableBeacon;
import com.bratavio.beeks.sdk.interfaces.BeaconConfigurationListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.BeaconGattShadow;

/**
 * BeaconConfigurationHelper bound to a real BeaconConfigurationService, a beacon stand-in at
 * ADDRESS and a listener that records what it hears.
 */
@Config(shadows = BeaconGattShadow.class)
abstract class ConfigFixture {
    static final String ADDRESS = "C0:FF:EE:00:10:01";

    /**
     * The listener adds to these while await iterates them.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();
    final Map<String, Object[]> lastArguments = new ConcurrentHashMap<>();
    BeaconGattShadow.Beacon standIn;
    BeaconConfigurationService service;
    BeaconConfigurationHelper helper;
    BluetoothDevice device;
    ConfigurableBeacon beacon;

    @Before
    public void bindHelper() {
        BeaconGattShadow.reset();
        standIn = BeaconGattShadow.beacon(ADDRESS);
        // The helper is a process-wide singleton: each test binds a fresh one.
        ReflectionHelpers.setStaticField(BeaconConfigurationHelper.class, "mBeaconConfigurationHelper", null);
        service = RobolectricHost.bindConfigurationService();
        RobolectricHost.setBluetoothEnabled(true);
        BeaconConfigurationHelper.start(RuntimeEnvironment.getApplication());
        RobolectricHost.idleMainLooper();
        helper = BeaconConfigurationHelper.getInstance();
        // The proxy records every listener call by its method name and arguments; returning null
        // suits only void methods, since one with a primitive result would throw
        // NullPointerException.
        helper.setBeaconConfigurationListener((BeaconConfigurationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BeaconConfigurationListener.class}, (proxy, method, args) -> {
                    String call = method.getName() + "(" + describe(args) + ")";
                    // Only the latest arguments of each method are kept; a call without arguments
                    // is stored as an empty array.
                    lastArguments.put(method.getName(), args == null ? new Object[0] : args);
                    heard.add(call);
                    return null;
                }));
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        beacon = new ConfigurableBeacon();
        beacon.setDevice(device);
    }

    /**
     * The configuration thread spins until it is interrupted: a session that a test left open
     * is closed here.
     */
    @After
    public void endSession() {
        BeaconConfigurationThread thread = service.programmerThread;
        if (thread != null && thread.isAlive()) {
            // Waiting for the thread to die keeps a session from one test out of the next, which
            // starts a new helper.
            helper.disconnect(device);
            awaitTrue(() -> !thread.isAlive());
        }
    }

    private static String describe(Object[] args) {
        List<String> parts = new ArrayList<>();
        for (Object arg : args == null ? new Object[0] : args) {
            // Byte arrays are printed by content so that awaited strings can match them.
            parts.add(arg instanceof byte[] ? Arrays.toString((byte[]) arg) : String.valueOf(arg));
        }
        return String.join(", ", parts);
    }

    void awaitTrue(BooleanSupplier condition) {
        if (!RobolectricHost.runMainLooperUntil(condition)) {
            fail("timed out, heard " + heard);
        }
    }

    /**
     * Waits for the listener to hear a call that starts as given, and returns it whole.
     */
    String await(String callStart) {
        String[] call = new String[1];
        // Keeps scanning to the end, so the last matching call is the one returned.
        awaitTrue(() -> {
            for (String each : heard) {
                if (each.startsWith(callStart)) {
                    call[0] = each;
                }
            }
            return call[0] != null;
        });
        return call[0];
    }

    void connect(String password) {
        beacon.connect(RuntimeEnvironment.getApplication(), password);
        await("onConnect(");
    }

    /**
     * Waits for the three reads that follow an encrypted connect; advertisement settings come last.
     */
    void awaitDefaultReads() {
        // Works as a completion signal only while the beacon reports a non-zero interval.
        awaitTrue(() -> beacon.getDefaultSettings().getAdvertisementInterval() != 0);
    }

    /**
     * Connects, waits for the reads that follow and forgets what the listener heard so far.
     */
    void connectAndSettle(String password) {
        connect(password);
        awaitDefaultReads();
        // Cleared so that a test's heard.get(0) is its own first call.
        heard.clear();
    }

    void disconnect() {
        // Taken before disconnecting, so the wait follows this session's thread.
        BeaconConfigurationThread thread = service.programmerThread;
        beacon.disconnect();
        await("onDisconnect()");
        awaitTrue(() -> !thread.isAlive());
    }
}
