/*
 * Wraps a loopj AsyncHttpClient with a 10-second timeout and one retry. It offers get and post
 * with either RequestParams or a plain string map. The constructor also binds HttpContants to the
 * given context.
 */
package com.ixraro.mgp.sdk.mbi.http;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/** loopj client of the channel SDK: 10 s timeout, one retry. */
public class MyHttpClient {
	private static final int TIMEOUT = 10 * 1000;
	private AsyncHttpClient mClient = new AsyncHttpClient();

	public MyHttpClient(Context context) {
		HttpContants.init(context);
		mClient.setTimeout(TIMEOUT);
		// One retry, made 500 ms after a failure, so each request is tried at most twice.
		mClient.setMaxRetriesAndTimeout(1, 500);
	}

	/**
	 * Reports the fixed timeout in milliseconds, 10000.
	 */
	public int getTimeout() {
		return TIMEOUT;
	}

	public void get(String url, RequestParams params, MyAsyncResponseHandler handler) {
		mClient.get(url, params, handler);
	}

	public void get(String url, Map<String, String> params, MyAsyncResponseHandler handler) {
		mClient.get(url, new RequestParams(params), handler);
	}

	public void post(String url, RequestParams params, MyAsyncResponseHandler handler) {
		mClient.post(url, params, handler);
	}

	public void post(String url, Map<String, String> params, MyAsyncResponseHandler handler) {
		mClient.post(url, new RequestParams(params), handler);
	}
}
