package com.bratavio.beeks.sdk.helper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * CSvcCrypto
 * - Aes128 low layer encoding crypto decoding functions
 *
 */
public class CSvcCrypto
{

  /**
   * TX sequence number
   */
  long mTxSeq = 0;

  /**
   * RX sequence number
   */
  long mRxSeq = 0;

  /**
   * Session encryption key (E_K, E_KDASH)
   */
  byte[] mKey;

  /**
   * constructor
   * @param key block that is encrypted to derive the session key
   * @param iv AES key used to derive the session key
   */
  public CSvcCrypto(byte[] key, byte[] iv)
  {
    // calculate session key
    mKey = new byte[32];
    // The first half of the session key is the key block encrypted with iv as the AES key. Only
    // mKey's first 16 bytes later serve as the AES key.
    EncryptUtilis.aesEcbEncryptBlock(key, 0, mKey, 0, iv);
    // The second half re-encrypts the first half. Its bytes 16..23 are copied into every nonce.
    EncryptUtilis.aesEcbEncryptBlock(mKey, 0, mKey, sizeof_block, iv);
  }

  /*
Encipherment/Decipherment consists of the following steps:
  1. Construct nonce
  2. Initialize counter
  3. Compute checksum
  4. Encrypt
   */

  /**
   * initialize the nonce and encrypt it
   * @param iv The pointer of IV(Initial Vector)
   * @param encryptedIv receives the encrypted nonce
   * @param seq Sequence Number
   * @param role 9 sent from programmer to beacon, 1 sent from beacon to programmer
   * @param length The byte of length
   */
  void initIv(byte[] iv, byte[] encryptedIv, long seq, byte role, int length, boolean bAddLengthInFlag)
  {
    /*
byte 0       : FLAGS
bytes 1..5   : SEQNUM
bytes 6..13  : session key bytes 16..23
bytes 14..15 : LENGTH (big endian)
     */

    // construct nonce 1. Construct nonce
    ByteBuffer  m_bNonce = ByteBuffer.wrap(iv).order(ByteOrder.LITTLE_ENDIAN);
    m_bNonce.put(role);
    // Bit 39 becomes the top bit of byte 5, the last sequence byte that survives the overwrite
    // below.
    if(bAddLengthInFlag)
      seq = seq | 0x8000000000L;
    m_bNonce.putLong(seq);
    m_bNonce.position(6);
    // Overwrites long bytes 6..8, so only the low 40 bits of seq reach the nonce.
    m_bNonce.put(mKey, sizeof_block, 8);

    // initialize counter value
    m_bNonce.order(ByteOrder.BIG_ENDIAN);
    // Position is 14 here. The length is cut to 16 bits, e.g. 300 gives 0x01 0x2C.
    m_bNonce.putShort((short) length);
    //2. Initialize counter
    byte[] bCombo = EncryptUtilis.aesEcbEncryptBlock(iv, 0, mKey);
    System.arraycopy(bCombo, 0, encryptedIv, 0, sizeof_block);
  }

  /**
   * Do XOR operation
   */
  void xcpy(byte[] out, byte[] inp1, byte[] inp2, int offset, int len)
  {
    // Only inp2 is offset. out may be inp1 for an in-place XOR, and bytes past len stay unchanged.
    for (int x = 0; x < len; x++)
      out[x] = (byte) (inp1[x] ^ inp2[x + offset]);
  }

  /**
   * calculates checksum value
   */
  void calcChecksum(byte[] checksum, byte[] data, int len)
  {
    // Chained checksum: each 16-byte block is XORed in, then encrypted. A 20-byte input takes one
    // full block, then 4 bytes. A len of 0 leaves checksum unchanged.
    for (int i = 0; i < len; i += sizeof_block) {
      if (len - i >= sizeof_block) {
        xcpy(checksum, checksum, data, i, sizeof_block);
      } else {
        xcpy(checksum, checksum, data, i, len - i);
      }

      EncryptUtilis.aesEcbEncryptBlock(checksum, 0, checksum, 0, mKey);
    }
  }

  public void ctrProcess(byte[] iv, byte[] in, int offset, ByteBuffer outBuf, int len)
  {
    // output block
    byte[] outBlock = new byte[sizeof_block];

    int idx = 0;
    // Counter 0 is left for the MAC mask, so data blocks start at 1. Only the last IV byte holds
    // the counter.
    int offByte = 1;

    // process the input starting at offset, one block at a time
    while (idx < len)
    {
      int remain = len - idx;
      if (remain > sizeof_block)
        remain = sizeof_block;

      // set counter (last bits)
      iv[sizeof_iv - 1] = (byte) offByte;
      byte[] encNonce = EncryptUtilis.aesEcbEncryptBlock(iv, 0, mKey);
      // 4. Encrypt
      xcpy(outBlock, encNonce, in, offset + idx, remain);
      outBuf.put(outBlock, 0, remain);
      // next counter value
      offByte++;
      // adjust next nonce
      idx += sizeof_block;
    }
  }

  /**
   * decrypts data with EK and the correct checksum
   * @param in decrypt source
   * @return out decrypted result data
   */
  public byte[] decryptRxData(byte[] in)
  {
    // Needs the flag, at least one data byte and the 4-byte MAC, so 5 bytes or fewer return null.
    if (in.length <= sizeof_mac + 1)
      return null;

    int len = in.length - (sizeof_mac + 1);
    byte[] decryptBuf = new byte[len];
    ByteBuffer  outBuf = ByteBuffer.wrap(decryptBuf);
    byte[] iv = new byte[sizeof_block];
    byte[] nonce = new byte[sizeof_iv];

    // Read and verify flag
    if ((byte) FLAG_ENC != in[0])
      return null;

    len = in.length - 1 /* ignore flag */ - (sizeof_mac);
    // Length 0 clears bytes 14..15, making this the counter-0 block that masks the MAC.
    initIv(nonce, iv, mRxSeq, (byte) ROLE_REMOTE, 0, false);
    // decipher checksum
    byte[] mac = new byte[sizeof_mac];
    xcpy(mac, iv, in, 1 + len, sizeof_mac);

    ctrProcess(nonce, in, 1, outBuf, len);

    // compute checksum for verification
    nonce[0] = (byte) FLAG_GENUINE_SVC;
    nonce[14] = (byte) (len >> 8);
    nonce[15] = (byte) (len);

    EncryptUtilis.aesEcbEncryptBlock(nonce, 0, iv, 0, mKey);
    calcChecksum(iv, outBuf.array(), len);

    // Advances on every message that passed the length and flag checks, whether or not the MAC
    // matches.
    mRxSeq++;

    // verify
    return ((iv[0] == mac[0] && iv[1] == mac[1] && iv[2] == mac[2] && iv[3] == mac[3]) ? outBuf.array() : null);
  }

  /**
   * encrypts data with EK and appends checksum
   * @return outData encrypted data
   * @param data Data to be encrypted with Checksum
   */
  public byte[] encryptTxData(byte[] data)
  {
    int maxLength = data.length;

    byte[] outData = new byte[maxLength + (1 + sizeof_mac)];
    ByteBuffer buf = ByteBuffer.wrap(outData);
    buf.put((byte) FLAG_ENC);

    // Output layout: flag, enciphered data, enciphered MAC
    byte[] iv = new byte[sizeof_block];
    byte[] encryptedIv = new byte[sizeof_block];
    byte[] mac = new byte[sizeof_mac];

    // construct nonce and its encrypted form
    initIv(iv, encryptedIv, mTxSeq, (byte) ROLE_APP, maxLength, true);

    // compute checksum over the plain data
    calcChecksum(encryptedIv, data, maxLength);
    // use the lowest sizeof_mac bytes as MAC
    System.arraycopy(encryptedIv, 0, mac, 0, sizeof_mac);
    // Switches to the counter form: role byte 1 and zero bytes 14..15 as counter 0. The bit-39
    // flag set by initIv stays.
    iv[0] = (byte) ROLE_REMOTE;
    iv[14] = 0; // clear length field
    iv[15] = 0;
    // Overwrites the checksum, already saved in mac, with the MAC mask.
    EncryptUtilis.aesEcbEncryptBlock(iv, 0, encryptedIv, 0, mKey);
    // Encipher MAC
    xcpy(mac, mac, encryptedIv, 0, sizeof_mac);
    // generate CTR encipher result and save to buffer
    ctrProcess(iv, data, 0, buf, maxLength);
    // Append the MAC
    buf.put(mac);
    mTxSeq++;
    return outData;
  }


  /**
   * A constant variable, so the constructor can use it even though it is declared below.
   */
  final int sizeof_block = 16;
  final static int sizeof_iv = 16;
  final static int sizeof_mac = 4;
  final static int FLAG_ENC = 123;
  final static int FLAG_GENUINE_SVC = 9;
  final static int ROLE_APP = 9;
  final static int ROLE_REMOTE = 1;
}
