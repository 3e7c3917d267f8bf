/*
 * Receives broadcasts sent to this receiver and only logs their action under the Boot tag; it
 * starts nothing.
 */
package com.zallalor.dvr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("Boot", "action: " + intent.getAction());
  }
}
