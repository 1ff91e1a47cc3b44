package com.ixraro.mgp.sdk.mbi.log;

import android.util.Log;

import com.ixraro.mgp.sdk.mbi.config.SDKConfig;

/** Logcat output of the channel SDK; debug and info lines only when SDKConfig.DEBUG is set. */
public class CYLog {

	private static final String TAG = "CYMG";
	private static final CYLog instance = new CYLog();

	public static CYLog getInstance() {
		return instance;
	}

	public void d(String msg) {
		if (SDKConfig.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public void i(String msg) {
		if (SDKConfig.DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public void e(String msg) {
		Log.e(TAG, msg);
	}

	public void e(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
