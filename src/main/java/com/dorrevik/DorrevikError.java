package com.dorrevik;

/**
 * An error answer of the partner server, or a dialog the user cancelled.
 */
public class DorrevikError {

    /** The code given when the user closes a dialog. */
    public static final int CANCEL = -1;

    private final int mErrorCode;
    private final String mErrorMessage;

    public DorrevikError(int errorCode, String errorMessage) {
        this.mErrorCode = errorCode;
        this.mErrorMessage = errorMessage;
    }

    public int getMErrorCode() {
        return mErrorCode;
    }

    public String getMErrorMessage() {
        return mErrorMessage;
    }
}
