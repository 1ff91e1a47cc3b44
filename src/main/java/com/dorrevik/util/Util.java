/*
 * Static helpers for toasts, a connectivity check and a tap-rate check whose only state is the
 * time of the last tap.
 */
package com.dorrevik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public final class Util {

    private static long lastClickTime;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** True when a network connection is up. */
    public static boolean checkNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True for a tap that follows the previous one within half a second. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The first call compares with 0 and returns false; taps at 1000 and 1400 ms give true,
        // and one more at 2000 gives false, because every call, fast or not, updates
        // lastClickTime.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
