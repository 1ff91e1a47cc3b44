package com.ixraro.mgp.sdk.mbi.image;

import android.content.Context;

/** The image loader of the channel SDK, made once at init. */
public class MGPImageLoader {
	private static MGPImageLoader instance;

	public static synchronized MGPImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new MGPImageLoader();
		}
		return instance;
	}
}
