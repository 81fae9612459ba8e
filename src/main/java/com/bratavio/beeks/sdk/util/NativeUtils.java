/*
 * Static helpers that convert UUIDs and ints to and from big-endian byte arrays.
 */
package com.bratavio.beeks.sdk.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public abstract class NativeUtils {

    /**
     * Reads 16 bytes from off, the first 8 into the high half; the 0xff mask stops a byte such as
     * 0x80 being sign-extended to 0xFFFFFFFFFFFFFF80. Requires off+16 within the array.
     */
    public static UUID UUIDFromBytesBe(byte[] bytes, int off){
        long high = 0, low = 0;
        for (int i=0;i<8;++i){
            high = (high<<8) | (bytes[off+0+i] & 0xff);
            low = (low<<8) | (bytes[off+8+i] & 0xff);
        }
        return new UUID(high, low);
    }

    /**
     * UUIDFromBytesBe(beUuidBytes(u), 0) gives back u.
     */
    public static byte[] beUuidBytes(UUID id){
        byte[] bytes = new byte[16];
        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) bb).rewind();

        bb.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
        return bytes;
    }

    /**
     * Writes i big-endian, e.g. 0x01020304 gives {1,2,3,4}.
     */
    public static byte[] intToBeBytes(int i){
        byte[] gBytes = new byte[4];
        ByteBuffer gBuffer = ByteBuffer.wrap(gBytes).order(ByteOrder.BIG_ENDIAN);
        ((Buffer) gBuffer).rewind();

        gBuffer.putInt(i);
        return gBytes;
    }
}
