/*
 * Stores one orientation flag as an int under the key isLandscape in the private preferences file
 * named by SETTING. The setter commits synchronously and reports success, and the getter returns 0
 * when nothing was stored.
 */
package com.ixraro.mgp.sdk.mbi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharePreferences读写工具类
 * 
 *
 */
public class SettingSPUtil {

	private static final String SETTING = "setting";

	public static boolean setIsLandScape(Context context, int isLandSacpe) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("isLandscape", isLandSacpe);
		return editor.commit();
	}

	public static int getLandScape(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
		return sharedPreferences.getInt("isLandscape",0);
	}

}
