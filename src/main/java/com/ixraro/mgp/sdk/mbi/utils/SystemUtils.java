/*
 * Two device helpers: a lasting device id, and hiding the keyboard for whichever view has focus.
 */
package com.ixraro.mgp.sdk.mbi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

public class SystemUtils {

	/** ANDROID_ID, or else an id made once and kept in the app's preferences. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("cymg_device", Context.MODE_PRIVATE);
		id = sp.getString("device_id", null);
		// Only the first call without an ANDROID_ID makes a UUID; later calls read it back, so the
		// id lasts until the app's data is cleared.
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so a call made straight after already sees the saved
			// id.
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}

	public static void dissmisSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
