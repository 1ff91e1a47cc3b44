package com.dorrevik.android.base.data;

/**
 * Receives the outcome of a DataTask on the main thread.
 */
public interface DataCallback {

    /** The server answered; object is a ResTO. */
    void onSuccess(Object object);

    /** No answer could be read. */
    void onFailure(Throwable e);
}
