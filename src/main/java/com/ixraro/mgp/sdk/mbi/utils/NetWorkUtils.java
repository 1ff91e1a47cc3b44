package com.ixraro.mgp.sdk.mbi.utils;

import android.content.Context;

import com.dorrevik.util.Util;
import com.ixraro.mgp.sdk.mbi.log.CYLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetWorkUtils {

	public static boolean isNetworkConnected(Context context) {
		return Util.checkNet(context);
	}

	/** The first IPv4 address of the device that is not a loopback one, or "" when there is none; context is not read. */
	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			CYLog.getInstance().e(e);
		}
		return "";
	}
}
