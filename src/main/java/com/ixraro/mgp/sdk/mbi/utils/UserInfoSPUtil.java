package com.ixraro.mgp.sdk.mbi.utils;

import android.content.Context;

/** The signed-in CY account kept in preferences: its type ("c" for a CY account) and user name. */
public class UserInfoSPUtil {
	private static final String USER_INFO = "userinfo";

	public static String getType(Context context) {
		return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString("type", "");
	}

	public static String getUsername(Context context) {
		return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString("username", "");
	}
}
