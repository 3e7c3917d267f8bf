/*
 * Entry trampoline: it ensures MainService is running, opens MainActivity for a launcher start or
 * any action other than USB attach or detach, and always finishes itself.
 */
package com.zallalor.valbenex.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.zallalor.valbenex.service.MainService;

public class GuideActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainService.startServiceIfNeeded(getApplicationContext());
		String action = getIntent().getAction();
		if (Intent.ACTION_MAIN.equals(action)) {
			try {
				Intent i = new Intent(this, MainActivity.class);
				// A launcher start opens MainActivity with no animation and also cancels the
				// transition, so the hand-off is not visible.
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				overridePendingTransition(0, 0);
			} catch (Exception ignore) {
			}
			finish();
		} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			// USB attach and detach only make sure the service is running, then close.
			finish();
		} else {
			try {
				startActivity(new Intent(this, MainActivity.class));
			} catch (Exception ignore) {
			}
			finish();
		}
	}
}
