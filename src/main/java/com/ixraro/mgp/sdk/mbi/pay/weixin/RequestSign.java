package com.ixraro.mgp.sdk.mbi.pay.weixin;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/** Signs a WeChat order on the device. */
public class RequestSign {

	public interface WeixinSignListener {
		void handleSign(String appSignature, String partnerId, String packageValue);
	}

	/**
	 * Builds the order package (its fields URL-encoded, signed with the upper-case MD5 of the plain
	 * fields and the app key) and the app signature over it, and hands both to the listener.
	 */
	public static void getSign(Context context, WeixinSignListener listener, RequestSignEntity entity)
			throws UnsupportedEncodingException {
		String[] fields = { "bank_type", "WX", "body", entity.body, "fee_type", "1",
				"input_charset", "UTF-8", "notify_url", entity.notify_url,
				"out_trade_no", entity.out_trade_no, "partner", WeixinPayModel.PARTNER_ID,
				"spbill_create_ip", entity.spbill_create_ip, "total_fee", entity.total_fee };
		StringBuilder plain = new StringBuilder();
		StringBuilder encoded = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			plain.append(fields[i]).append('=').append(fields[i + 1]).append('&');
			encoded.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('&');
		}
		plain.append("key=").append(entity.app_key);
		String packageValue = encoded + "sign="
				+ Util.MD5.getMessageDigest(plain.toString().getBytes("UTF-8")).toUpperCase();
		listener.handleSign(sign("appid", entity.app_id, "appkey", entity.app_key,
				"noncestr", entity.nonceStr, "package", packageValue,
				"timestamp", String.valueOf(entity.timestamp), "traceid", entity.traceid),
				WeixinPayModel.PARTNER_ID, packageValue);
	}

	/** The SHA-1 (hex) of "name1=value1&name2=value2...", as WeChat signs its requests. */
	static String sign(String... namesAndValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=').append(namesAndValues[i + 1]);
		}
		return Util.digest("SHA-1", sb.toString().getBytes(Charset.forName("UTF-8")));
	}
}
