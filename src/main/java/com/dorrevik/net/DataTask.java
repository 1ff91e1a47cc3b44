/*
 * Fetches the Uri with a GET on a background thread, reads the whole body as UTF-8 JSON and wraps
 * it in a ResTO; any failure on the way is returned as the exception itself. onPostExecute, on the
 * main thread, sends a Throwable to onFailure and anything else to onSuccess.
 */
package com.dorrevik.net;

import android.net.Uri;
import android.os.AsyncTask;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a Uri of the partner server in the background and hands the JSON answer, as a ResTO, to
 * the callback on the main thread.
 */
public class DataTask extends AsyncTask<Void, Void, Object> {

    private final Uri uri;
    private final DataCallback callback;

    public DataTask(Uri uri, DataCallback callback) {
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            // Ten seconds each for connecting and for waiting on data; a timeout ends up in
            // onFailure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status but 200, such as 500, becomes an IOException "HTTP 500" and so a failure,
            // even if the body holds JSON.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object throws JSONException here, which is caught like a
            // network error.
            return new ResTO(new JSONObject(body.toString("UTF-8")));
        } catch (Exception e) {
            // The exception is returned rather than thrown, so it reaches the main thread as the
            // task's result.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Throwable) {
            callback.onFailure((Throwable) result);
        } else {
            callback.onSuccess(result);
        }
    }
}
