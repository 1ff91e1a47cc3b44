/*
 * Handles the reply to a password-reset request for an AccountCenterView. Both callbacks hide the
 * view's progress first and call finishRequest last. A confirmed reset shows the account page with
 * the new password, copies it into the user object and saves account and password in AccountStore.
 * Any failure is reported through the view, and a thrown error is also passed to the listener.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.store.AccountStore;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

final class PasswordResetCallback implements DataCallback {

    final AccountCenterView host;
    /**
     * Applied to the view, the user and the store only after the server confirms the reset.
     */
    private final String newPassword;

    PasswordResetCallback(AccountCenterView host, String newPassword) {
        this.host = host;
        this.newPassword = newPassword;
    }

    @Override
    public final void onFailure(Throwable e) {
        host.hideProgress();
        host.onError(host.context.getString(R.string.dcn_resetting_failed));
        if (host.callbackListener != null) {
            // A null throwable gives the listener an Error with an empty message.
            String message = null != e ? e.getMessage() : ""; //$NON-NLS-1$
            host.callbackListener.onError(new Error(message));
        }
        host.finishRequest();
    }

    @Override
    public final void onSuccess(Object object) {
        ResTO result = (ResTO) object;
        host.hideProgress();
        // Success needs both a null message and a code of zero or less: code 0 with no message
        // succeeds, but code 0 with a message set fails.
        if (result.message == null && result.code <= 0) {
            Util.showToast(host.context, host.context.getString(R.string.dcn_resetting_success));
            host.showPage(host.accountInfoPage);
            host.usernameText.setText(host.user.displayName);
            host.passwordText.setText(newPassword);
            host.user.password = newPassword;// 更新用户的最新资料
            if (!TextUtils.isEmpty(host.user.bindInfo)) {
                host.bindText.setText(host.user.bindInfo);
            } else {
                host.bindText.setText(host.context.getString(R.string.dcn_not_bind));
            }

            // save username and password
            AccountStore.getInstance(host.context).save(host.user.account, newPassword);
        } else {
            // show the server's message if there is one, otherwise a generic failure
            if (!TextUtils.isEmpty(result.message)) {
                Util.showToastLong(host.context, result.message);
            } else {
                host.onError(host.context.getString(R.string.dcn_resetting_failed));
            }
        }
        host.finishRequest();
    }

}
