package com.ixraro.mgp.sdk.mbi.http;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Text answer handler of MyHttpClient. Callbacks run on the Looper of the thread that made the
 * request, or on the main thread when that thread has none (the order check runs on a Timer).
 */
public class MyAsyncResponseHandler extends AsyncHttpResponseHandler {

	public MyAsyncResponseHandler() {
		super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	}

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
	public final void onSuccess(int statusCode, Header[] headers, byte[] body) {
		onSuccess(statusCode, TextHttpResponseHandler.getResponseString(body, DEFAULT_CHARSET));
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		onFailure(statusCode, error, TextHttpResponseHandler.getResponseString(body, DEFAULT_CHARSET));
	}

	@Override
	public void onRetry(int retryNo) {
		onRetry();
	}
}
