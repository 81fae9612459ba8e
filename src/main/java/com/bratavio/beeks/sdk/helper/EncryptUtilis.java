package com.bratavio.beeks.sdk.helper;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * EncryptUtilis
 * - low level encrypting and decrypting functions
 *
 */
public abstract class EncryptUtilis
{

  public static String b2hexString(byte[] b, int off, int len, String separator)
  {
    // Zero or negative length yields an empty string. Otherwise the last byte gets no separator,
    // e.g. {0x0A, 0xFF} with ":" gives "0A:FF".
    if (len <= 0)
    {
      return "";
    }
    StringBuffer result = new StringBuffer("");
    int i = off;
    for (; i < (off + len) - 1; i++)
    {
      result.append(String.format("%02X" + separator, b[i]));
    }
    result.append(String.format("%02X", b[i]));
    return result.toString();
  }

  /**
   * encrypts data block using AES ECB mode
   * @param inData Data to be input
   * @param inOffset The offset of inData to be start
   * @param outData Data to be result
   * @param outOffset The offset of outData to be start
   * @param key The byte array of key to be encrypt the inData
   * @return whether the encrypting is success
   */
  public static boolean aesEcbEncryptBlock(byte[] inData, int inOffset, byte[] outData, int outOffset, byte[] key)
  {
    try
    {
      Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
      // Only the first 16 key bytes are used (AES-128). copyOfRange pads a shorter key or input
      // with zeros.
      SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOfRange(key, 0, 16), "AES");
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      // Exactly one 16-byte block is processed, starting at inOffset.
      byte[] iData = Arrays.copyOfRange(inData, inOffset, inOffset + 16);
      byte[] oData = cipher.doFinal(iData);

      // copy out data
      System.arraycopy(oData, 0, outData, outOffset, 16);
    }
    catch (Exception ex)
    {
      // Any failure is swallowed, and outData is left unchanged.
      return false;
    }
    return true;
  }

  /**
   * encrypts data block using AES ECB mode
   * @param inData Data to be input
   * @param inOffset The offset of inData to be start
   * @param key The byte array of key to be encrypt the inData
   * @return The byte array of encrypted data
   */
  public static byte[] aesEcbEncryptBlock(byte[] inData, int inOffset, byte[] key)
  {
    try
    {
      Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
      SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOfRange(key, 0, 16), "AES");
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      byte[] iData = Arrays.copyOfRange(inData, inOffset, inOffset + 16);
      byte[] oData = cipher.doFinal(iData);

      return oData;
    }
    catch (Exception ex)
    {
      // Callers get null on any failure.
      return null;
    }
  }

  /**
   * generates an AES key given a password and a salt vector.
   *
   * @param password Password dynamic
   * @param salt The salt code of AES
   */
  public static byte[] generateKey(char[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException
  {
    final int iterations = 1000;
    final int outputKeyLength = 256;
    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
    KeySpec keySpec = new PBEKeySpec(password, salt, iterations, outputKeyLength);
    SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
    byte[] bKey = secretKey.getEncoded();
    // 256 bits are derived, but only the first 16 bytes are returned as a 128-bit AES key. Unlike
    // the block functions, errors propagate.
    return Arrays.copyOfRange(bKey, 0, 16);
  }

  /**
   * verify whether command is response correctly
   * @param cmd The command
   * @param data The response result
   * @return whether the result is verified
   */
  public static boolean verifyCommand(byte cmd, byte[] data)
  {
    // The result feedback command is always cmd + 128
    // Since byte cannot be greater than 127, which needs byte conversion
    byte getCmd = (byte) (cmd - 128);
    if(data == null) return false;
    // An empty array throws here. Only null is rejected above.
    return data[0] == getCmd;
  }
}
