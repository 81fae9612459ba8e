/*
 * Converts between big-endian bytes and numbers: getByteArray keeps a long's low four bytes, while
 * toInt and toLong read up to four or eight bytes from an offset.
 */
package com.bratavio.beeks.sdk.helper;

import java.nio.ByteBuffer;

public abstract class Converter
{
  public static byte[] getByteArray(Long longValue)
  {
    // Bytes 4..7 of this big-endian buffer hold the low 32 bits, so 0x0102030405 yields 02 03 04
    // 05.
    byte[] bytes = ByteBuffer.allocate(8).putLong(longValue).array();
    byte[] lsb = new byte[4];
    // Get least significant bytes
    lsb[0] = bytes[4];
    lsb[1] = bytes[5];
    lsb[2] = bytes[6];
    lsb[3] = bytes[7];
    return lsb;
  }

  public static int toInt(byte[] bytes, int offset)
  {
    int ret = 0;
    // Reading stops at the array end, so {0x12, 0x34} from offset 0 gives 0x1234.
    for (int i = 0; i < 4 && (i + offset) < bytes.length; i++)
    {
      ret <<= 8;
      ret |= (int) bytes[i + offset] & 0xFF;
    }
    return ret;
  }

  public static long toLong(byte[] value, int offset)
  {
    long ret = 0;
    for (int i = 0; i < 8 && (i + offset) < value.length; i++)
    {
      ret = (ret << 8) + (value[i + offset] & 0xFF);
    }

    return ret;
  }
}
