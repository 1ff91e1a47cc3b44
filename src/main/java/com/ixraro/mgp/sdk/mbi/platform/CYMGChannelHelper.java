/*
 * Resolves a channel ID to a CYMGChannel implementation. getChannelClass reads channel.properties
 * from the app assets and looks up the class name, then getChannel loads that class by name and
 * instantiates it. A missing ID, a missing entry or a class that cannot be loaded throws
 * IllegalAccessError, while a failure during instantiation is only logged and yields null.
 */
package com.ixraro.mgp.sdk.mbi.platform;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.log.CYLog;

import java.io.InputStream;
import java.util.Properties;

public class CYMGChannelHelper {

    private static CYLog log = CYLog.getInstance();
    private static final String CHANNEL_PRO_NAME = "channel.properties";

    private static final String ERROR_CHANNEL_ID_IS_NULL = "channelID is null";
    private static final String ERROR_CLASS_NAME_IS_NULL = "No class found is channel.properties by channelID,please check your channel.properties";
    private static final String ERROR_FOR_CLASS = "Class for name error";

    /**
     * Static entry point, so no instance state is involved; a non-null result is created through
     * the class's no-argument constructor.
     */
    public static CYMGChannel getChannel(Context mContext, String channelID) {
        if (null == channelID || TextUtils.isEmpty(channelID))
            throw new IllegalAccessError(ERROR_CHANNEL_ID_IS_NULL);
        String className = getChannelClass(mContext, channelID);
        log.i("className=" + className);
        if (null == className || TextUtils.isEmpty(className))
            throw new IllegalAccessError(ERROR_CLASS_NAME_IS_NULL);
        Class<?> mClass = null;
        try {
            // Any loading exception is logged and leaves mClass null, which the following check
            // turns into an IllegalAccessError.
            mClass = Class.forName(className);
        } catch (Exception e) {
            log.e(e);
        }
        if (null == mClass)
            throw new IllegalAccessError(ERROR_FOR_CLASS);
        CYMGChannel channel = null;
        try {
            // The cast also sits inside the try, so a class that does not implement CYMGChannel is
            // logged and null is returned rather than thrown.
            channel = (CYMGChannel) mClass.newInstance();
        } catch (Exception e) {
            log.e(e);
        }
        return channel;
    }

    /**
     * Returns null on a missing asset file, a missing key or any read error, and getChannel treats
     * all of these alike.
     */
    private static String getChannelClass(Context mContext, String channelID) {
        Properties pro = new Properties();
        String sClass = null;
        try {
            InputStream is = mContext.getAssets().open(CHANNEL_PRO_NAME);
            if (null == is) {
                log.e("is null");
                return null;
            }
            pro.load(is);
            is.close();
            // Keys are prefixed, e.g. channelID "7" is looked up as property "channel_7".
            sClass = pro.getProperty("channel_" + channelID);
            if (null == sClass) {
                log.e("sClass is null");
                return null;
            } else {
                log.d("sClass = " + sClass);
            }
        } catch (Exception e) {
            log.e(e);
            sClass = null;
        }
        return sClass;
    }

}
