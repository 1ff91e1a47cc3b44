/*
 * Looks up text settings from the meta-data Bundle on this app's manifest application tag. Each
 * public getter passes a fixed key and an empty default to the three-argument getMetaDataValue,
 * which calls the private two-argument overload. That overload asks PackageManager for this
 * package's ApplicationInfo with GET_META_DATA on every call and turns the stored object into
 * text. Nothing is cached, and the logger is the only shared static state.
 */
package com.ixraro.mgp.sdk.mbi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixraro.mgp.sdk.mbi.log.CYLog;

/**
 * Reads channel settings from the <meta-data> entries on the application tag.
 */
public class MetaDataValueUtils {
    /**
     * Keys used by the DorreVik getters; the other getters pass their key literals inline.
     */
    private static final String KEY_APP_ID_DORREVIK = "APP_ID_DORREVIK";
    private static final String KEY_APP_KEY_DORREVIK = "APP_KEY_DORREVIK";
    private static final String KEY_SERVER_SEQ_NUM_DORREVIK = "SERVER_SEQ_NUM_DORREVIK";
    private static final String KEY_MERCHANT_ID_DORREVIK = "MERCHANT_ID_DORREVIK";
    private static final String KEY_PAYMENT_KEY_DORREVIK = "PAYMENT_KEY_DORREVIK";

    private static CYLog log = CYLog.getInstance();

    public static String getMetaDataValue(Context context, String key,
                                          String defValue) {
        // The private overload gives "" for a missing key, so an empty value takes the default.
        String value = getMetaDataValue(context, key);
        // defValue is used only for an empty result, so an entry stored as "" also yields
        // defValue; with the getters' "" default, a missing key and an empty entry both return "".
        return (value.isEmpty() ? defValue : value);
    }

    /**
     * Returns "" when the package or the key is not found. This method never returns null.
     */
    private static String getMetaDataValue(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        Object value = null;
        try {
            // If NameNotFoundException is thrown, value stays null and the method falls through to
            // return "".
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Bundle.get returns the stored object whatever its type, so a Boolean entry comes
                // back as "true" and an absent key as null.
                value = applicationInfo.metaData.get(key);
                // Only the key is logged, never its value.
                log.d("key = " + key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Covers an absent key, null metaData and a failed lookup alike.
        if (null == value) {
            value = "";
        }

        // Android stores numeric-looking meta-data as Integer or Float, so String.valueOf turns
        // 12345 into "12345".
        return String.valueOf(value);
    }

    /**
     * Like every getter below, returns "" rather than null when its key is absent, so callers test
     * the result with isEmpty.
     */
    public static String getChannelID(Context mContext) {
        return getMetaDataValue(mContext, "CYMG_CHANNEL_ID", "");
    }

    public static String getAppKey(Context mContext) {
        return getMetaDataValue(mContext, "CYMG_APP_KEY", "");
    }

    public static String getAppSecret(Context mContext) {
        return getMetaDataValue(mContext, "CYMG_APP_SECRET", "");
    }

    public static String getDorreVikServerSeqNum(Context context) {
        return getMetaDataValue(context, KEY_SERVER_SEQ_NUM_DORREVIK, "");
    }

    public static String getDorreVikMerchantId(Context context) {
        return getMetaDataValue(context, KEY_MERCHANT_ID_DORREVIK, "");
    }

    public static String getDorreVikAppId(Context context) {
        return getMetaDataValue(context, KEY_APP_ID_DORREVIK, "");
    }

    /**
     * The DorreVik app and payment keys come from the constants above, so renaming that manifest
     * entry means changing only the constant.
     */
    public static String geDorreVikAppKey(Context context) {
        return getMetaDataValue(context, KEY_APP_KEY_DORREVIK, "");
    }

    public static String geDorreVikPaymentKey(Context context) {
        return getMetaDataValue(context, KEY_PAYMENT_KEY_DORREVIK, "");
    }

    public static String getCMBIChannelID(Context context) {
        return getMetaDataValue(context, "CMBI_CHANNEL_ID", "");
    }

    public static String getWeixinAppId(Context context) {
        return getMetaDataValue(context, "WEIXIN_APP_ID", "");
    }

    public static String getWeixinAppKey(Context context) {
        return getMetaDataValue(context, "WEIXIN_APP_KEY", "");
    }

    public static String getWeixinAppSecret(Context context) {
        return getMetaDataValue(context, "WEIXIN_APP_SECRET", "");
    }
}
