package com.ixraro.mgp.sdk.mbi.utils;

import android.content.Context;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.config.SDKConfig;

/**
 * This class provides a way to display toast in the normal way or in the
 * debug way.<br>
 * When SDKConfig.DEBUG is true, it display toast with debug info.<br>
 */
public class MyToast {

	public static void showDebugToast(Context context, String str) {
		if (SDKConfig.DEBUG) {
			Toast.makeText(context, "Debug:" + str, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the integer itself after the prefix, not the string resource it might name; use the
	 * String overload for readable text.
	 */
	public static void showDebugToast(Context context, int res) {
		if (SDKConfig.DEBUG) {
			Toast.makeText(context, "Debug:" + res, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Here res is treated as a string resource ID and resolved to its text.
	 */
	public static void showToast(Context context, int res) {
		Toast.makeText(context, res, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
}
