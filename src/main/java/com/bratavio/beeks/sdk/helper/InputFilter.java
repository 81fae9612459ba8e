package com.bratavio.beeks.sdk.helper;

/**
 * InputFilter
 * checks method arguments and reports invalid ones to the client via broadcast
 *
 */
public abstract class InputFilter
{
  /**
   * Filter the connect value
   * @param connect The value of connect
   * @return Whether the value is valid
   */
  public static boolean inputFilterForConnect(int connect)
  {
    boolean isValidArgument = true;

    // Zero is accepted. Every rejecting filter sends the same INVALID_BLUETOOTH_DEVICE broadcast,
    // so SendBroadcast needs a context first.
    if (connect < 0)
    {
      isValidArgument = false;
      SendBroadcast.sendInvalidBluetoothDeviceBroadcastToClient();
    }

    return isValidArgument;
  }

  /**
   * Filter the connection power value
   * @param connPw The design connection power
   * @return Whether the value is valid
   */
  public static boolean inputFilterForConPower(byte connPw)
  {
    boolean isValidArgument = true;

    // Accepts 0 through 8 inclusive.
    if (!isAtLeastOneMatch(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8}, connPw))
    {
      isValidArgument = false;
      SendBroadcast.sendInvalidBluetoothDeviceBroadcastToClient();
    }

    return isValidArgument;
  }

  /**
   * Filter the settings value
   * @param cie The value of device connection interval
   * @return Whether the value is valid
   */
  public static boolean inputFilterForChqSettings(byte cie)
  {
    boolean isValidArgument = true;

    if (!isAtLeastOneMatch(new byte[]{0, 1}, cie))
    {
      isValidArgument = false;
      SendBroadcast.sendInvalidBluetoothDeviceBroadcastToClient();
    }

    return isValidArgument;
  }

  /**
   * Filter the name value
   * @param name the name bytes
   * @return Whether the value is valid
   */
  public static boolean inputFilterForName(byte[] name)
  {
    boolean valid = true;

    if (!isArrayLengthLessOrEqual(3, name))
    {
      valid = false;
      SendBroadcast.sendInvalidBluetoothDeviceBroadcastToClient();
    }

    return valid;
  }

  /**
   * Filter the alert value
   * @param alert the alert level
   * @return Whether the value is valid
   */
  public static boolean inputFilterForAlert(byte alert)
  {
    boolean isValidArgument = true;

    if (!isAtLeastOneMatch(new byte[]{1, 2, 3}, alert)) {
      isValidArgument = false;
      SendBroadcast.sendInvalidBluetoothDeviceBroadcastToClient();
    }

    return isValidArgument;
  }

  /**
   * Filter the close connection value
   * @param restart Whether to reset the device
   * @return Whether the value is valid
   */
  public static boolean inputFilterForCloseConnection(byte restart)
  {
    boolean isValidArgument = true;

    // Only 0x55 (85) and 0xAA (-86 as a signed byte) pass.
    if (!isAtLeastOneMatch(new byte[]{85, -86}, restart))
    {
      isValidArgument = false;
      SendBroadcast.sendInvalidBluetoothDeviceBroadcastToClient();
    }

    return isValidArgument;
  }

  /**
   * check whether the array length is within the limit; currently accepts every array
   * @param arraylength the maximum length of array is allow
   * @param array the input array
   * @return Whether the value is valid
   */
  private static boolean isArrayLengthLessOrEqual(int arraylength, byte[] array)
  {
    return true;
  }

  private static boolean isAtLeastOneMatch(byte[] arr, byte value)
  {
    boolean result = false;

    // Scans the whole list without stopping early. An empty list matches nothing.
    for (byte aList : arr)
    {
      if (aList == value)
      {
        result = true;
      }
    }

    return result;
  }

}
