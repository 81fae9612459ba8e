/*
 * Turns broadcasts from the configuration service into calls on the listener held by
 * BeaconConfigurationHelper. Each intent carries a BroadcastIntentType, a set-or-read flag, a
 * success flag and usually a payload; the receiver decodes the payload for that type and calls the
 * matching success or failure callback. It also writes the helper's connected flag, which the
 * helper's command methods check before sending anything, and in some cases asks the helper to
 * disconnect. The helper creates the receiver, and the service connection registers it once the
 * service is bound.
 */
package com.bratavio.beeks.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratavio.beeks.sdk.constants.BroadcastIntentType;
import com.bratavio.beeks.sdk.helper.EncryptUtilis;
import com.bratavio.beeks.sdk.interfaces.BeaconConfigurationListener;

import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds no state of its own; everything it changes lives on the shared helper.
 */
class BeaconConfigurationBroadcastReceiver extends BroadcastReceiver {
   /**
    * Built by BeaconConfigurationHelper as a field initializer and registered later by
    * registerReceiver, which listens only for intents whose action equals the helper's key string.
    */
   BeaconConfigurationBroadcastReceiver(BeaconConfigurationHelper helper) {
      this.helper = helper;
   }

   /**
    * Reads the type and the set flag, runs at most one switch branch, then reaches the trailing
    * connection-lost check unless a branch returned early. In the branches wrapped in try, a
    * decoding exception becomes that branch's failure callback. An exception thrown by a success
    * callback inside such a block is caught the same way, so the listener can receive both a
    * success and a failure for one response.
    */
   @Override
   public void onReceive(Context context, Intent intent) {
      BroadcastIntentType intentType;
      // A missing extra gives null, which skips the switch entirely; a type with no case falls to
      // default and is ignored.
      if((intentType = (BroadcastIntentType)intent.getSerializableExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.INTENT_TYPE")) != null) {
         // Defaults to false, so a response without this extra is reported through the read
         // callbacks, not the set ones.
         boolean setOperation = intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SET_OPERATION", false);
         switch(intentType) {
         case CONNECTION_IS_READY:
            // Setting connected lets the helper's command methods through; while it is false they
            // answer onCommandToNotConnectedBeacon instead of sending.
            this.helper.connected = true;
            if(this.helper.mBeaconConfigurationListener != null) {
               // (true, true) is the same pair the helper's connect methods report when a
               // connection already exists.
               this.helper.mBeaconConfigurationListener.onConnect(true, true);
            }
            break;
         case AUTHENTICATION_FAILED:
            // The flag is cleared before notifying, so a command sent from inside onConnect is
            // refused.
            this.helper.connected = false;
            if(this.helper.mBeaconConfigurationListener != null) {
               this.helper.mBeaconConfigurationListener.onConnect(true, false);
            }

            // Disconnects the device last stored by connectWithPassword; connect on its own does
            // not update that field.
            this.helper.disconnect(this.helper.mBluetoothDevice);
            break;
         case PASSWORD_CHANGE:
            if(this.helper.mBeaconConfigurationListener != null) {
               // Unlike the other result branches, the success flag defaults to false here, so a
               // response without it reports a failed password change.
               boolean passwordChanged = intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", false);
               this.helper.mBeaconConfigurationListener.onSetPassword(passwordChanged);
            }
            break;
         case TEMPERATURE:
            try {
               // Defaults to true, so only an explicit false marks the command as rejected; a
               // rejected command and a missing payload both end in onFailedToReadTemperature.
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     ByteBuffer buffer = ByteBuffer.wrap(data);
                     buffer.get(); //type of operation
                     // The buffer keeps the default big-endian order. get() only moves the
                     // position, and getShort(2) is an absolute read of bytes 2 and 3 that ignores
                     // it. Example: bytes 0x00 0x50 give 80, and 80 * 0.25 = 20.0. A payload under
                     // 4 bytes throws IndexOutOfBoundsException, which the catch turns into the
                     // failure callback.
                     float temperature = buffer.getShort(2) * 0.25F;
                     if(this.helper.mBeaconConfigurationListener != null) {
                        this.helper.mBeaconConfigurationListener.onReadTemperature(temperature);
                     }
                  } else if(this.helper.mBeaconConfigurationListener != null) {
                     this.helper.mBeaconConfigurationListener.onFailedToReadTemperature();
                  }
               } else if(this.helper.mBeaconConfigurationListener != null) {
                  this.helper.mBeaconConfigurationListener.onFailedToReadTemperature();
               }
            } catch (Exception e) {
               if(this.helper.mBeaconConfigurationListener != null) {
                  this.helper.mBeaconConfigurationListener.onFailedToReadTemperature();
               }
            }
            break;
         case DISCONNECTED_FROM_GATT_SERVER:
            Log.e(BeaconConfigurationHelper.TAG, "-> Disconnecting");
            // Commands are refused after this until a new CONNECTION_IS_READY or
            // CONNECTION_ALREADY_EXISTS sets the flag again.
            this.helper.connected = false;
            if(this.helper.mBeaconConfigurationListener != null) {
               this.helper.mBeaconConfigurationListener.onDisconnect();
            } else {
               Log.e(BeaconConfigurationHelper.TAG, "Cannot notify onDisconnect BeaconConfigurationListener is not registered");
            }
            break;
         case CON_SETTINGS:
            try {
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     // The four values come from int extras, not from the payload; data is only
                     // checked for null. Any extra that is missing arrives as -1.
                     int smallestInterval = intent.getIntExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.SMALLEST_ACCEPTABLE_INTERVAL", -1);
                     int highestInterval = intent.getIntExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.HIGHEST_ACCEPTABLE_INTERVAL", -1);
                     int connectionLatency = intent.getIntExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.CONNECTION_LATENCY", -1);
                     int connectionLostTimeout = intent.getIntExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.CONNECTION_LOST_TIMEOUT", -1);
                     if(this.helper.mBeaconConfigurationListener != null) {
                        // setOperation picks between the set and read callbacks, and the same
                        // split applies to every failure path of this branch.
                        if(setOperation) {
                           this.helper.mBeaconConfigurationListener.onSetConnectionSettings(smallestInterval, highestInterval, connectionLatency, connectionLostTimeout);
                        } else {
                           this.helper.mBeaconConfigurationListener.onReadConnectionSettings(smallestInterval, highestInterval, connectionLatency, connectionLostTimeout);
                        }
                     }
                  } else if(this.helper.mBeaconConfigurationListener != null) {
                     if(setOperation) {
                        this.helper.mBeaconConfigurationListener.onFailedToSetConnectionSettings();
                     } else {
                        this.helper.mBeaconConfigurationListener.onFailedToReadConnectionSettings();
                     }
                  }
               } else if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetConnectionSettings();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadConnectionSettings();
                  }
               }
            } catch (Exception e) {
               if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetConnectionSettings();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadConnectionSettings();
                  }
               }
            }
            break;
         case ADV_SETTINGS:
            try {
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     ByteBuffer buffer = ByteBuffer.wrap(data);
                     // Little-endian, unlike the temperature, rates, UUID and major/minor
                     // branches, which keep the default big-endian order.
                     buffer.order(ByteOrder.LITTLE_ENDIAN);
                     buffer.get(); //command type
                     // After the one-byte command come a skipped short, the interval count,
                     // another skipped short, a multiplier short and a 4-byte window, 13 bytes in
                     // all. Shorter data throws BufferUnderflowException and ends in the failure
                     // callback.
                     buffer.getShort();
                     short intervalUnits = buffer.getShort();
                     float interval = intervalUnits / 800.0F;
                     buffer.getShort();
                     // The multiplication is done before dividing. Example: intervalUnits 1600
                     // gives an interval of 2.0, a multiplier of 4 gives 4 * 1600 / 800 = 8.0, and
                     // a window of 8000 gives 10.0.
                     float duration = (buffer.getShort() * intervalUnits) / 800.0F;
                     float window = buffer.getInt() / 800.0F;
                     if(this.helper.mBeaconConfigurationListener != null) {
                        if(setOperation) {
                           this.helper.mBeaconConfigurationListener.onSetAdvertisementSettings(interval, duration, window);
                        } else {
                           this.helper.mBeaconConfigurationListener.onReadAdvertisementSettings(interval, duration, window);
                        }
                     }
                  } else if(this.helper.mBeaconConfigurationListener != null) {
                     if(setOperation) {
                        this.helper.mBeaconConfigurationListener.onFailedToSetAdvertisementSettings();
                     } else {
                        this.helper.mBeaconConfigurationListener.onFailedToReadAdvertisementSettings();
                     }
                  }
               } else if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetAdvertisementSettings();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadAdvertisementSettings();
                  }
               }
            } catch (Exception e) {
               if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetAdvertisementSettings();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadAdvertisementSettings();
                  }
               }
            }
            break;
         case MOTION_CONFIGURATION:
            try {
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     // Only set operations reach the listener here, on success and on failure; a
                     // read response is only logged as hex.
                     if(this.helper.mBeaconConfigurationListener != null && setOperation) {
                        this.helper.mBeaconConfigurationListener.onSetAccelerometerConfiguration();
                     }

                     Log.e("Accel", EncryptUtilis.b2hexString(data, 0, data.length, ",0x"));
                  } else if(this.helper.mBeaconConfigurationListener != null && setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetAccelerometerConfiguration();
                  }
               } else if(this.helper.mBeaconConfigurationListener != null && setOperation) {
                  this.helper.mBeaconConfigurationListener.onFailedToSetAccelerometerConfiguration();
               }
            } catch (Exception e) {
               if(this.helper.mBeaconConfigurationListener != null && setOperation) {
                  this.helper.mBeaconConfigurationListener.onFailedToSetAccelerometerConfiguration();
               }
            }
            break;
         case ACCEL_CONFIG:
            try {
               // Handled exactly like MOTION_CONFIGURATION, with the same accelerometer callbacks.
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     if(this.helper.mBeaconConfigurationListener != null && setOperation) {
                        this.helper.mBeaconConfigurationListener.onSetAccelerometerConfiguration();
                     }

                     Log.e("Accel", EncryptUtilis.b2hexString(data, 0, data.length, ",0x"));
                  } else if(this.helper.mBeaconConfigurationListener != null && setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetAccelerometerConfiguration();
                  }
               } else if(this.helper.mBeaconConfigurationListener != null && setOperation) {
                  this.helper.mBeaconConfigurationListener.onFailedToSetAccelerometerConfiguration();
               }
            } catch (Exception e) {
               if(this.helper.mBeaconConfigurationListener != null && setOperation) {
                  this.helper.mBeaconConfigurationListener.onFailedToSetAccelerometerConfiguration();
               }
            }
            break;
         case STATUS:
            try {
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     ByteBuffer buffer = ByteBuffer.wrap(data);
                     buffer.order(ByteOrder.LITTLE_ENDIAN);
                     // The reads are absolute, so the position is never moved. Byte 1 is read as a
                     // signed byte. Example: 50 gives 50 * 10 + 2600 = 3100, times 0.001 = 3.1.
                     int batteryValue = (buffer.get(1) * 10) + 2600;
                     float batteryVolt = batteryValue * 0.001F;
                     // Little-endian bytes 0x64 0x00 give 100, and 100 * 0.25 = 25.0.
                     float temperature = buffer.getShort(2) * 0.25F;
                     // Reads bytes 17 and 18, so the payload needs at least 19 bytes; a shorter
                     // one ends in onFailedToReadDeviceStatus through the catch.
                     short buttonState = buffer.getShort(17);
                     if(this.helper.mBeaconConfigurationListener != null) {
                        this.helper.mBeaconConfigurationListener.onReadDeviceStatus(batteryVolt, temperature, buttonState);
                     }
                  } else if(this.helper.mBeaconConfigurationListener != null) {
                     this.helper.mBeaconConfigurationListener.onFailedToReadDeviceStatus();
                  }
               } else if(this.helper.mBeaconConfigurationListener != null) {
                  this.helper.mBeaconConfigurationListener.onFailedToReadDeviceStatus();
               }
            } catch (Exception e) {
               if(this.helper.mBeaconConfigurationListener != null) {
                  this.helper.mBeaconConfigurationListener.onFailedToReadDeviceStatus();
               }
            }
            break;
         case GATT_CONNECTION_LOST:
            Log.e(BeaconConfigurationHelper.TAG, "-> Disconnecting");
            // Same handling as DISCONNECTED_FROM_GATT_SERVER, but nothing is logged when no
            // listener is set.
            this.helper.connected = false;
            if(this.helper.mBeaconConfigurationListener != null) {
               this.helper.mBeaconConfigurationListener.onDisconnect();
            }
            break;
         case GATT_CONNECTION_LOST_ERROR:
            // Reports a failed connect only when the AUTHENTICATED extra is false or missing, then
            // reports onDisconnect too. An unauthenticated loss therefore gives onConnect(true,
            // false) followed by onDisconnect.
            this.helper.connected = false;
            if(this.helper.mBeaconConfigurationListener != null) {
               boolean authenticated = intent.getBooleanExtra("AUTHENTICATED", false);
               if(!authenticated) {
                  Log.e(BeaconConfigurationHelper.TAG, "-> Connecting");
                  if(this.helper.mBeaconConfigurationListener != null) {
                     this.helper.mBeaconConfigurationListener.onConnect(true, false);
                  }
               }
            } else {
               Log.e(BeaconConfigurationHelper.TAG, "Cannot notify onConnect BeaconConfigurationListener is not registered");
            }

            Log.e(BeaconConfigurationHelper.TAG, "-> Disconnecting");
            if(this.helper.mBeaconConfigurationListener != null) {
               this.helper.mBeaconConfigurationListener.onDisconnect();
            } else Log.e(BeaconConfigurationHelper.TAG, "Cannot notify onDisconnect BeaconConfigurationListener is not registered");

            // Clears the firmware-updating flag through getInstance(), which is the same object as
            // this.helper whenever the helper was obtained through start or getInstance.
            BeaconConfigurationHelper.getInstance().setFirmwareUpdating(false);
            break;
         case CONNECTION_TIMEOUT:
            this.helper.connected = false;
            if(this.helper.mBeaconConfigurationListener != null) {
               // onConnect(false, false) here, against (true, false) for AUTHENTICATION_FAILED,
               // lets the listener tell a timeout apart from a failed authentication.
               this.helper.mBeaconConfigurationListener.onConnect(false, false);
            }

            this.helper.disconnect(this.helper.mBluetoothDevice);
            break;
         case CONNECTION_ALREADY_EXISTS:
            // An existing connection counts as connected, so commands are accepted without a new
            // CONNECTION_IS_READY.
            this.helper.connected = true;
            BeaconConfigurationListener listener = this.helper.mBeaconConfigurationListener;
            if(listener != null) {
               listener.onConnectionExist();
            }
            break;
         case BEACON_ADV_TX_INTERVAL:
            try {
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     Log.e("Tx Native Order", EncryptUtilis.b2hexString(data, 0, data.length, ",0x"));
                     ByteBuffer buffer = ByteBuffer.wrap(data);
                     buffer.order(ByteOrder.LITTLE_ENDIAN);
                     // order() only changes how multi-byte reads are decoded. array() returns the
                     // wrapped array itself, so both log lines print the same bytes.
                     byte[] bufferData = buffer.array();
                     Log.e("Tx Native Order", EncryptUtilis.b2hexString(bufferData, 0, bufferData.length, ",0x"));
                     // The little-endian layout is a 2-byte command, a frame type byte, an
                     // interval short, a beacon tx power byte, a tx power short and a connectable
                     // byte, 9 bytes in all.
                     buffer.getShort(); //command type
                     byte frameType = buffer.get();
                     // Locale.US fixes the decimal separator as '.', which Float.parseFloat
                     // requires, and HALF_UP rounds to one decimal. Example: 1000 / 1600 = 0.625
                     // formats as "0.6", and 2400 gives 1.5.
                     DecimalFormat format = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
                     format.setRoundingMode(RoundingMode.HALF_UP);
                     // values are unsigned 16 bit
                     short intervalRaw = buffer.getShort();
                     // getShort is signed, so raw values above 0x7FFF come back negative; masking
                     // with 0xffff restores 0..65535. Example: bytes 0xFF 0xFF read as -1, mask to
                     // 65535, and 65535 / 1600 = 40.959375 formats as "41" and parses as 41.0.
                     float interval = Float.parseFloat(format.format(intervalRaw < 0 ? (intervalRaw & 0xffff) / 1600.0F : intervalRaw / 1600.0F));
                     byte beaconTxPower = buffer.get();
                     short txPowerRaw = buffer.getShort();
                     float txPower = Float.parseFloat(format.format(txPowerRaw < 0 ? (txPowerRaw & 0xffff) / 1600.0F : txPowerRaw / 1600.0F));
                     byte connectable = buffer.get();
                     if(this.helper.mBeaconConfigurationListener != null) {
                        if(setOperation) {
                           this.helper.mBeaconConfigurationListener.onSetFrameTypeIntervalTxPower(frameType, connectable, beaconTxPower, txPower, interval);
                        } else {
                           this.helper.mBeaconConfigurationListener.onReadFrameTypeIntervalTxPower(frameType, connectable, beaconTxPower, txPower, interval);
                        }
                        // Returning here skips the trailing CONNECTION_LOST_TIMEOUT check for this
                        // response; with no listener the branch falls through to that check
                        // instead.
                        return;
                     }
                  } else if(this.helper.mBeaconConfigurationListener != null) {
                     if(setOperation) {
                        this.helper.mBeaconConfigurationListener.onFailedToSetFrameTypeIntervalTxPower();
                     } else {
                        this.helper.mBeaconConfigurationListener.onFailedToReadFrameTypeIntervalTxPower();
                     }
                  }
               } else if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetFrameTypeIntervalTxPower();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadFrameTypeIntervalTxPower();
                  }
               }
            } catch (Exception e) {
               if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetFrameTypeIntervalTxPower();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadFrameTypeIntervalTxPower();
                  }
               }
            }
            break;
         case BEACON_ADV_RSP:
            try {
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     ByteBuffer buffer = ByteBuffer.wrap(data);
                     buffer.getShort(); //command type
                     // The big-endian layout is bytes 0-1 command, 2 type, 3 value, 4 skipped and
                     // 5 response, so 6 bytes are needed.
                     byte advType = buffer.get();
                     byte advValue = buffer.get();
                     buffer.get();
                     byte advResp = buffer.get();
                     if(this.helper.mBeaconConfigurationListener != null) {
                        if(setOperation) {
                           // The arguments go in as type, response, value, not in the order they
                           // were read.
                           this.helper.mBeaconConfigurationListener.onSetFrameTypeConnectionRates(advType, advResp, advValue);
                        } else {
                           this.helper.mBeaconConfigurationListener.onReadFrameTypeConnectionRates(advType, advResp, advValue);
                        }
                        // As in the tx interval branch, a delivered result returns early and skips
                        // the trailing check.
                        return;
                     }
                  } else if(this.helper.mBeaconConfigurationListener != null) {
                     if(setOperation) {
                        this.helper.mBeaconConfigurationListener.onFailedToSetFrameTypeConnectionRates();
                     } else {
                        this.helper.mBeaconConfigurationListener.onFailedToReadFrameTypeConnectionRates();
                     }
                  }
               } else if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetFrameTypeConnectionRates();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadFrameTypeConnectionRates();
                  }
               }
            } catch (Exception e) {
               if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetFrameTypeConnectionRates();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadFrameTypeConnectionRates();
                  }
               }
            }
            break;
         case BEACON_ADV_UUID:
            try {
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     ByteBuffer buffer = ByteBuffer.wrap(data);
                     buffer.getShort(); //command type
                     // Two big-endian longs follow the 2-byte command, 18 bytes in all. This
                     // matches setIBeaconUUID in the helper, which packs the most and then the
                     // least significant bits big-endian into 16 bytes.
                     long mostSigBits = buffer.getLong();
                     long leastSigBits = buffer.getLong();
                     UUID uuid = new UUID(mostSigBits, leastSigBits);
                     if(this.helper.mBeaconConfigurationListener != null) {
                        if(setOperation) {
                           this.helper.mBeaconConfigurationListener.onSetIBeaconUUID(uuid);
                        } else {
                           this.helper.mBeaconConfigurationListener.onReadIBeaconUUID(uuid);
                        }
                     }
                  } else if(this.helper.mBeaconConfigurationListener != null) {
                     if(setOperation) {
                        this.helper.mBeaconConfigurationListener.onFailedToSetIBeaconUUID();
                     } else {
                        this.helper.mBeaconConfigurationListener.onFailedToReadIBeaconUUID();
                     }
                  }
               } else if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetIBeaconUUID();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadIBeaconUUID();
                  }
               }
            } catch (Exception e) {
               if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetIBeaconUUID();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadIBeaconUUID();
                  }
               }
            }
            break;
         case BEACON_ADV_MAJOR_MINOR:
            try {
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     ByteBuffer buffer = ByteBuffer.wrap(data);
                     buffer.getShort(); //command type
                     // Masking turns the signed short into 0..65535. Example: bytes 0xFF 0xFE read
                     // as -2 and become 65534.
                     int major = buffer.getShort() & 0xFFFF;
                     int minor = buffer.getShort() & 0xFFFF;
                     if(this.helper.mBeaconConfigurationListener != null) {
                        if(setOperation) {
                           this.helper.mBeaconConfigurationListener.onSetIBeaconMajorAndMinor(major, minor);
                        } else {
                           this.helper.mBeaconConfigurationListener.onReadIBeaconMajorAndMinor(major, minor);
                        }
                     }
                  } else if(this.helper.mBeaconConfigurationListener != null) {
                     if(setOperation) {
                        this.helper.mBeaconConfigurationListener.onFailedToSetIBeaconMajorAndMinor();
                     } else {
                        this.helper.mBeaconConfigurationListener.onFailedToReadIBeaconMajorAndMinor();
                     }
                  }
               } else if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetIBeaconMajorAndMinor();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadIBeaconMajorAndMinor();
                  }
               }
            } catch (Exception e) {
               if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetIBeaconMajorAndMinor();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadIBeaconMajorAndMinor();
                  }
               }
            }
            break;
         case BEACON_ADV_EDDYSTONE_UID:
            // One flag drives a single failure call at the end. It stays false when the command is
            // rejected, the data is null, the layout is not recognized or anything throws.
            boolean success = false;

            try {
               // getDefaultSettings returns null when the service is unbound or the call fails;
               // the resulting NullPointerException is caught and reported as a failure.
               short revision = this.helper.getDefaultSettings().getRevision();
               byte[] namespace = new byte[10];
               byte[] instance = new byte[6];
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     ByteBuffer.wrap(data);
                     // the response layout depends on the firmware revision
                     if(revision <= 381) {
                        byte[] value;
                        if(data.length == 26) {
                           value = new byte[16];
                           System.arraycopy(data, 8, value, 0, 16);
                           // The first 10 of the 16 bytes are the namespace and the last 6 the
                           // instance, the same split setEddystoneUID packs.
                           System.arraycopy(value, 0, namespace, 0, 10);
                           System.arraycopy(value, 10, instance, 0, 6);
                        } else {
                           value = new byte[16];
                           System.arraycopy(data, 1, value, 0, 16);
                           System.arraycopy(value, 0, namespace, 0, 10);
                           System.arraycopy(value, 10, instance, 0, 6);
                        }

                        success = true;
                     } else if(data.length == 24 && data[7] == 0) {
                        System.arraycopy(data, 8, namespace, 0, 10);
                        System.arraycopy(data, 18, instance, 0, 6);
                        success = true;
                     } else {
                        success = false;
                     }
                  }
               }

               // Success is reported inside the try, so an exception from the callback is caught
               // below.
               if(success && this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onSetEddystoneUID(namespace, instance);
                  } else {
                     this.helper.mBeaconConfigurationListener.onReadEddystoneUID(namespace, instance);
                  }
               }
            } catch (Exception e) {
               // Also reached when a success callback throws, so the failure callback then follows
               // it.
               success = false;
            }

            if(!success && this.helper.mBeaconConfigurationListener != null) {
               if(setOperation) {
                  this.helper.mBeaconConfigurationListener.onFailedToSetEddystoneUID();
               } else {
                  this.helper.mBeaconConfigurationListener.onFailedToReadEddystoneUID();
               }
            }
            break;
         case BEACON_ADV_EDDYSTONE_URL:
            try {
               if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
                  byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
                  if(data != null) {
                     if(this.helper.mBeaconConfigurationListener != null) {
                        if(setOperation) {
                           // The whole payload is decoded with the platform default charset; no
                           // bytes are skipped or parsed.
                           this.helper.mBeaconConfigurationListener.onSetEddystoneURL(new String(data));
                        } else {
                           this.helper.mBeaconConfigurationListener.onReadEddystoneURL(new String(data));
                        }
                     }
                  } else if(this.helper.mBeaconConfigurationListener != null) {
                     if(setOperation) {
                        this.helper.mBeaconConfigurationListener.onFailedToSetEddystoneURL();
                     } else {
                        this.helper.mBeaconConfigurationListener.onFailedToReadEddystoneURL();
                     }
                  }
               } else if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetEddystoneURL();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadEddystoneURL();
                  }
               }
            } catch (Exception e) {
               if(this.helper.mBeaconConfigurationListener != null) {
                  if(setOperation) {
                     this.helper.mBeaconConfigurationListener.onFailedToSetEddystoneURL();
                  } else {
                     this.helper.mBeaconConfigurationListener.onFailedToReadEddystoneURL();
                  }
               }
            }
            break;
         case ENABLE_DATA_LOG:
            // Reported without looking at the success flag or the payload.
            if(this.helper.mBeaconConfigurationListener != null) {
               this.helper.mBeaconConfigurationListener.onEnabledDataLog();
            }
            break;
         case FIRMWARE_UPDATE_PROGRESS:
            if(this.helper.mBeaconConfigurationListener != null) {
               // Progress defaults to 0.0 when the extra is missing.
               double progress = intent.getDoubleExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", 0.0D);
               this.helper.mBeaconConfigurationListener.onUpdateFirmware(progress);
            }
            break;
         case FIRMWARE_UPDATE_DONE:
            if(this.helper.mBeaconConfigurationListener != null) {
               // Completion goes through the progress callback with 100.0, not through a separate
               // callback.
               this.helper.mBeaconConfigurationListener.onUpdateFirmware(100.0D);
            }
            break;
         case FIRMWARE_UPDATE_FAILS:
            if(this.helper.mBeaconConfigurationListener != null) {
               // Falls back to 12289 when the broadcast carries no status.
               int errorStatus = intent.getIntExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE", 12289);
               this.helper.mBeaconConfigurationListener.onFailedToUpdateFirmware(errorStatus);
            }
            break;
         case TEMPERATURE_LOG:
            // Temperature log responses are only logged; neither outcome calls the listener.
            Log.e("Response", "TEMPERATURE");
            if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
               byte[] data = intent.getByteArrayExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
               if(data != null) {
                  Log.e("Response", EncryptUtilis.b2hexString(data, 0, data.length, "0x(byte),"));
               }
            } else {

               Log.e("Response", "*****@@" + "NOT CORRECT RESPONSE");
            }
            break;
         case READ_DATA_LOG:
            Log.e("Response", "DATA LOG");
            if(intent.getBooleanExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_COMMAND_CORRECT", true)) {
               // The list is passed on untyped, as received; a rejected command and a missing list
               // both report onFailedToReadDataLog.
               ArrayList dataLog = intent.getParcelableArrayListExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.RETURNING_VALUE");
               if(dataLog != null) {
                  if(this.helper.mBeaconConfigurationListener != null) {
                     this.helper.mBeaconConfigurationListener.onReadDataLog(dataLog);
                  }
               } else if(this.helper.mBeaconConfigurationListener != null) {
                  this.helper.mBeaconConfigurationListener.onFailedToReadDataLog();
               }
            } else {
               if(this.helper.mBeaconConfigurationListener != null) {
                  this.helper.mBeaconConfigurationListener.onFailedToReadDataLog();
               }

               Log.e("Response", "*****@@" + "INCORRECT RESPONSE");
            }
            break;
         default:
            break;
         }
      }

      try {
         // Runs after every branch that breaks, whatever the intent type. A BroadcastIntentType
         // stored under the connection-lost-timeout key marks the link as lost and reports
         // onDisconnect. Any exception here, such as a value of another class failing the cast, is
         // swallowed.
         if((BroadcastIntentType)intent.getSerializableExtra("com.bratavio.programmersdk.constants.broadcastintentkeys.CONNECTION_LOST_TIMEOUT") != null) {

            Log.e(BeaconConfigurationHelper.TAG, "-> Disconnecting");
            this.helper.connected = false;
            if(this.helper.mBeaconConfigurationListener != null) {
               this.helper.mBeaconConfigurationListener.onDisconnect();
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * The shared helper whose connected flag and listener this receiver reads and writes; the
    * helper's command methods read the same fields.
    */
   final BeaconConfigurationHelper helper;
}
