/*
 * Each builder wraps its data object in a JSON result holding state_code, the prompt text for that
 * code and data, and returns it as a string; callbackResult then delivers such a string to the
 * callback registered on CYMGPlatform.
 */
package com.ixraro.mgp.sdk.mbi.common;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatform;

import org.json.JSONObject;

/** Builds the result JSON (state_code, message, data) and hands it to the game's callback. */
public class CYMGCallbackHelper {

	private static CYLog log = CYLog.getInstance();

	public static void callbackResult(String json) {
		CYMGCallback callback = CYMGPlatform.getInstance().getCYMGCallback();
		if (callback != null) {
			callback.onFinished(json);
		} else {
			// With no callback, the result is only logged and lost.
			log.e("CYMGCallback is null, result dropped: " + json);
		}
	}

	public static String getCommonResult(int code, Bundle bundle) {
		JSONObject data = new JSONObject();
		try {
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					// Every value is turned into text, so an int 5 becomes "5" and a null becomes
					// "null"; an exception stops the loop but keeps the keys already put.
					data.put(key, String.valueOf(bundle.get(key)));
				}
			}
		} catch (Exception e) {
			log.e(e);
		}
		return result(code, data);
	}

	/**
	 * context is not used; the login result is the common one.
	 */
	public static String getLoginResult(int code, Bundle bundle, Context context) {
		return getCommonResult(code, bundle);
	}

	public static String getPayResult(int code, String uid, String orderId, GoodsItem item) {
		JSONObject data = new JSONObject();
		try {
			data.put("uid", uid);
			data.put("order_id", orderId);
			// Without an item the goods fields are left out; a null uid or orderId also drops that
			// key, as JSONObject.put with null removes it.
			if (item != null) {
				data.put("goods_id", item.getGoods_id());
				data.put("goods_register_id", item.getGoods_register_id());
				data.put("goods_number", item.getGoods_number());
				data.put("goods_price", item.getGoods_price());
				data.put("goods_name", item.getGoods_name());
			}
		} catch (Exception e) {
			log.e(e);
		}
		return result(code, data);
	}

	private static String result(int code, JSONObject data) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("state_code", code);
			obj.put("message", CYMGPrompt.getContentByCode(code));
			// data is nested as a JSON object, not as a string.
			obj.put("data", data);
		} catch (Exception e) {
			log.e(e);
		}
		return obj.toString();
	}
}
