/*
 * Loads the Alipay key-value settings from the asset mgp_alipay.properties, once in the
 * constructor, and hands them out by key.
 */
package com.ixraro.mgp.sdk.mbi.pay.alipay;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/** The Alipay settings, read from the asset mgp_alipay.properties. */
public class MGPAlipay {

	private static final String PRO_NAME = "mgp_alipay.properties";

	private Properties mPro = new Properties();

	public MGPAlipay(Context context) {
		try {
			InputStream is = context.getAssets().open(PRO_NAME);
			mPro.load(is);
			is.close();
		} catch (Exception e) {
			// A missing or unreadable asset fails construction rather than leaving the settings
			// empty.
			throw new IllegalStateException(PRO_NAME + " is not readable", e);
		}
	}

	public String getParam(String key) {
		return mPro.getProperty(key);
	}
}
