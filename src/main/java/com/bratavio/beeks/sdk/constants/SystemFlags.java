/*
 * Keeps a CSvcCrypto instance and an int mode as process-wide mutable statics.
 */
package com.bratavio.beeks.sdk.constants;

import com.bratavio.beeks.sdk.helper.CSvcCrypto;

public abstract class SystemFlags {
    public static CSvcCrypto crypto;
    public static int securityMode;
}
