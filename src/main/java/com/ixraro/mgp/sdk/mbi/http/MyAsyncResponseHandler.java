package com.ixraro.mgp.sdk.mbi.http;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Text answer handler of MyHttpClient. Callbacks run on the Looper of the thread that made the
 * request, or on the request thread when it has none.
 */
public class MyAsyncResponseHandler extends TextHttpResponseHandler {

	public void onSuccess(int statusCode, String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFailure(int statusCode, Throwable error, String content) {
		onFailure(error, content);
	}

	public void onRetry() {
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String content) {
		onSuccess(statusCode, content);
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
		onFailure(statusCode, error, content);
	}

	@Override
	public void onRetry(int retryNo) {
		onRetry();
	}
}
