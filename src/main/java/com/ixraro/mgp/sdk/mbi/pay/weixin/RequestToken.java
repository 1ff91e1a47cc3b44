package com.ixraro.mgp.sdk.mbi.pay.weixin;

import android.content.Context;
import android.os.AsyncTask;

import com.ixraro.mgp.sdk.mbi.config.HttpContants;

import org.json.JSONObject;

import java.net.URLEncoder;

/** Asks the channel pay server for a WeChat access token for the configured app. */
public class RequestToken {

	public interface WeixinTokenListener {
		void handleToken(String token) throws WeixinPayException;
	}

	/**
	 * Asks for the token in the background and hands it to the listener on the calling thread;
	 * when there is none or the listener fails, the payment fails.
	 */
	public static void getToken(Context context, final WeixinTokenListener listener) throws WeixinPayException {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					byte[] answer = Util.httpPost(HttpContants.getURL(HttpContants.WEIXIN_TOKEN),
							"appid=" + URLEncoder.encode(WeixinPayModel.APP_ID, "UTF-8")
							+ "&secret=" + URLEncoder.encode(WeixinPayModel.APP_SECRET, "UTF-8"));
					return new JSONObject(new String(answer, "UTF-8")).getString("access_token");
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String token) {
				try {
					if (token == null) {
						throw new WeixinPayException("no access token");
					}
					listener.handleToken(token);
				} catch (Exception e) {
					WeixinPayModel.getInstance().CallWeixinPayException(PayGood.payType);
				}
			}
		}.execute();
	}
}
