/*
 * Links the helper to the configuration service. On connect it stores the service proxy, registers
 * the broadcast receiver and marks the service connected; on disconnect it unregisters the
 * receiver and clears that mark.
 */
package com.bratavio.beeks.sdk.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bratavio.beeks.sdk.IBeaconConfigurationService;
import com.bratavio.beeks.sdk.IBeaconConfigurationService$Stub;

class BeaconConfigurationServiceConnection implements ServiceConnection {
   BeaconConfigurationServiceConnection(BeaconConfigurationHelper helper) {
      this.helper = helper;
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder service) {
      this.helper.mIBeaconConfigurationService = IBeaconConfigurationService$Stub.asInterface(service);
      this.helper.registerReceiver();
      this.helper.setServiceConnected(true);
   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
      this.helper.unregisterReceiver();
      this.helper.setServiceConnected(false);
   }

   final BeaconConfigurationHelper helper;
}
