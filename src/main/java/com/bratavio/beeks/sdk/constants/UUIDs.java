package com.bratavio.beeks.sdk.constants;

import java.util.UUID;

/**
 * GATT services, characteristics and descriptors of a configurable beacon. The combined service
 * carries the command IO, status and authentication characteristics; the link-info service
 * carries the channel-quality data.
 */
public abstract class UUIDs {
    public static final UUID COMBINED_SERVICE_UUID = UUID.fromString("eb479270-adfd-48ca-918d-755d1f7cd649");
    public static final UUID IO_CHARACTERISTIC_UUID = UUID.fromString("25689e03-7026-4277-8c65-8eff2af69d77");
    public static final UUID STATUS_CHARACTERISTIC_UUID = UUID.fromString("4dcd1aec-24fa-4f25-b211-a728de7e273c");
    public static final UUID AUTHENTICATION_CHARACTERISTIC_UUID = UUID.fromString("6f2750b3-f51e-40ba-af1c-39657eb42d63");

    public static final UUID LINK_INFO_SERVICE_UUID = UUID.fromString("a91df893-55b6-4756-a996-0a9211fa42ec");
    public static final UUID CHANNEL_QUALITY_DATA_CHARACTERISTIC_UUID = UUID.fromString("07542bb6-3e48-4134-aa3b-d36a73bcf8e1");

    /**
     * The standard Client Characteristic Configuration descriptor (0x2902).
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
