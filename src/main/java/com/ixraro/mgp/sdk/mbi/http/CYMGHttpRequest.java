/*
 * Posts form requests to the channel pay server and hands back the JSON array under the answer's
 * data key. getInstance keeps one shared instance but rebinds it to the caller's application
 * context and points HttpContants at that context on every call. Each public request builds its
 * parameters and goes through request, which reports parse errors and HTTP failures alike through
 * onFailed. getPaymentGoodsRequest additionally wraps the array in a GoodsList.
 */
package com.ixraro.mgp.sdk.mbi.http;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GoodsList;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Requests to the channel pay server whose answer is a list under "data". */
public class CYMGHttpRequest {
	private static CYMGHttpRequest instance;
	private CYLog log = CYLog.getInstance();
	private Context mContext;

	public interface OnRequestListener<T> {
		void onStart();

		void onFailed(int statCode, String content);

		void onSuccess(int statCode, T result);
	}

	public static CYMGHttpRequest getInstance(Context context) {
		if (instance == null) {
			instance = new CYMGHttpRequest();
		}
		// Refreshed on every call, so the app key, channel id and base URL come from the most
		// recent caller's context.
		instance.mContext = context.getApplicationContext();
		HttpContants.init(context);
		return instance;
	}

	public void getPaymentGoodsRequest(final OnRequestListener<GoodsList> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", MetaDataValueUtils.getAppKey(mContext));
		params.put("channel_id", MetaDataValueUtils.getChannelID(mContext));
		request(HttpContants.GOODS_LIST, params, new OnRequestListener<JSONArray>() {
			public void onStart() {
				listener.onStart();
			}

			public void onFailed(int statCode, String content) {
				listener.onFailed(statCode, content);
			}

			public void onSuccess(int statCode, JSONArray result) {
				listener.onSuccess(statCode, new GoodsList(result));
			}
		});
	}

	/** The user's orders, newest first. */
	public void getChargeRecordsRequest(String uid, OnRequestListener<JSONArray> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", uid);
		request(HttpContants.CHARGE_RECORDS, params, listener);
	}

	private void request(String path, Map<String, String> params, final OnRequestListener<JSONArray> listener) {
		new MyHttpClient(mContext).post(HttpContants.getURL(path), params, new MyAsyncResponseHandler() {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				JSONArray data;
				try {
					// An answer that is not JSON or has no data array, such as {"code":1}, is
					// reported as a failure along with the raw text.
					data = new JSONObject(content).getJSONArray("data");
				} catch (Exception e) {
					log.e(e);
					listener.onFailed(statusCode, content);
					return;
				}
				// Called outside the try, so an exception thrown by the listener is not taken for
				// a parse error and reported a second time as onFailed.
				listener.onSuccess(statusCode, data);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				log.e(path + " failed: " + statusCode + " " + error);
				listener.onFailed(statusCode, content);
			}
		});
	}
}
