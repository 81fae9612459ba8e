/*
 * Holds two 4-byte token arrays as public static constants of an abstract class.
 */
package com.bratavio.beeks.sdk.constants;

public abstract class CombinedServiceValue {
    public static final byte[] CSVC_ENC_CMD_REQUIRE_ENC_ENABLE_TOKEN = new byte[]{0x67, 0x45, 0x23, 0x01};
    public static final byte[] CSVC_ENC_CMD_REQUIRE_ENC_DISABLE_TOKEN = new byte[]{0x10, 0x32, 0x54, 0x76};
}
