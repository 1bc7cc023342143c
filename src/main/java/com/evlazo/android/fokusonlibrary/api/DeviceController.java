/*
 * Gives callers one shared DeviceController, created on the first request, and passes the caller's
 * context to setContext on every call. Also declares a boot receiver whose handler does nothing
 * and a listener interface for boot completion.
 */
package com.evlazo.android.fokusonlibrary.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * DeviceController module
 */
public class DeviceController extends BaseController {
	private static final String TAG = DeviceController.class.getSimpleName();
	private static DeviceController sInstance = null;

	public static DeviceController getInstance(Context context) {
		// This runs before the null check, so a later call replaces the stored context even when
		// the existing instance is reused.
		setContext(context);
		if (sInstance == null) {
			sInstance = new DeviceController();
		}
		return sInstance;
	}

	//
	// BootReceiver for boot completed broadcasts; currently does nothing
	//
	public class BootReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	public interface OnDeviceListener {
		public void onDeviceBootCompleted();
	}
}
