package com.bratavio.beeks.sdk.helper;

import android.content.Context;
import android.content.Intent;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;

/**
 * SendBroadcast
 * sends status broadcasts to the client
 *
 */
public abstract class SendBroadcast
{
  /**
   * Process-wide state: setContext and setActionString must run before any send. The last call to
   * each applies to every later broadcast.
   */
  private static Context context;
  private static String action;

  /**
   * sends NOTIFICATION_ENABLED to the client
   */
  public static void sendNotificationEnabledBroadcastToClient()
  {
    Intent intent = new Intent(action);
    // All broadcasts share this extra key. Only the type value differs.
    intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.NOTIFICATION_ENABLED);
    sendBroadcastToClient(intent);
  }
  /**
   * sends NOTIFICATION_DISABLED to the client
   */
  public static void sendNotificationDisabledBroadcastToClient()
  {
    Intent intent = new Intent(action);
    intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.NOTIFICATION_DISABLED);
    sendBroadcastToClient(intent);
  }

  /**
   * sends INVALID_BLUETOOTH_DEVICE to the client
   */

  public static void sendInvalidBluetoothDeviceBroadcastToClient()
  {
    Intent intent = new Intent(action);
    intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.INVALID_BLUETOOTH_DEVICE);
    sendBroadcastToClient(intent);
  }

  /**
   * sends CONNECTION_NOT_READY to the client
   */
  public static void sendConnectionNotReadyBroadcastToClient()
  {
    Intent intent = new Intent(action);
    intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.CONNECTION_NOT_READY);
    sendBroadcastToClient(intent);
  }

  public static void sendNotValidSnfBeaconBroadcastToClient()
  {
    Intent intent = new Intent(action);
    intent.putExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE", BroadcastIntentType.NOT_VALID_SNF_BEACON);
    sendBroadcastToClient(intent);
  }

  /**
   * sends the prepared Intent to the client
   * @param intent the intent to broadcast
   */
  private static void sendBroadcastToClient(Intent intent)
  {
    // Throws if setContext was never called, since context is still null.
    context.sendBroadcast(intent);
  }

  /**
   * set the current context in Android Activity
   */
  public static void setContext(Context context)
  {
    SendBroadcast.context = context;
  }

  /**
   * set the value of action
   */
  public static void setActionString(String action)
  {
    SendBroadcast.action = action;
  }
}
