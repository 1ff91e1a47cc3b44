package com.dorrevik;

import android.os.Bundle;

/**
 * Receives the results of the Dorrevik dialogs. Every callback is empty, so a caller overrides
 * only the ones it needs.
 */
public class CallbackListener {

    public void onLoginSuccess(Bundle data) {
    }

    public void onLoginError(DorrevikError error) {
    }

    public void onPaymentSuccess(String orderNo) {
    }

    public void onPaymentError(DorrevikError error, String orderNo) {
    }

    public void onLogoutSuccess() {
    }

    public void onLogoutError(DorrevikError error) {
    }

    public void onSwitchAccountAndRestart() {
    }

    /** A request that never got an answer from the partner server. */
    public void onError(Error error) {
    }
}
