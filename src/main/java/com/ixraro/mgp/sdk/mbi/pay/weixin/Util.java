package com.ixraro.mgp.sdk.mbi.pay.weixin;

import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class Util {

	private static CYLog log = CYLog.getInstance();

	public static class IpAddress {
		/** The device's first IPv4 address that is not loopback, "127.0.0.1" when it has none. */
		public static String getPhoneIp() {
			String ip = NetWorkUtils.getLocalIpAddress(null);
			return ip.length() > 0 ? ip : "127.0.0.1";
		}
	}

	public static class MD5 {
		public static String getMessageDigest(byte[] buffer) {
			return digest("MD5", buffer);
		}
	}

	/** The digest of the data in lower-case hex. */
	static String digest(String algorithm, byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			log.e(e);
			return null;
		}
	}

	/** Posts the text (UTF-8) to the url; the answer's bytes, or null when the request failed. */
	public static byte[] httpPost(String url, String entity) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(entity.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return body.toByteArray();
		} catch (Exception e) {
			log.e(e);
			return null;
		}
	}
}
