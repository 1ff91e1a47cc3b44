/*
 * Inflates both pages into one frame and switches between them with showPage, starting on the
 * account page filled from the given UserTO. Change password and back move between the pages;
 * switch account closes the dialog and then calls the listener's onSwitchAccountAndRestart. Submit
 * sends the current and new password through Dorrevik's request, and PasswordResetCallback
 * receives this view and the new password.
 */
package com.dorrevik.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.net.DataTask;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * The member centre: the account page (user name, password, bind text, change password, switch
 * account) and the password page, whose submit sends the new password to the partner server.
 */
public class AccountCenterView extends FrameLayout {

    /**
     * Package-visible, as are showPage, hideProgress, onError and finishRequest, so other classes
     * of this package can reach them.
     */
    final Context context;
    final CallbackListener callbackListener;
    final UserTO user;
    final View accountInfoPage;
    final TextView usernameText;
    final TextView passwordText;
    final TextView bindText;
    private final View passwordPage;
    private final View progress;
    private final EditText newPasswordText;
    private final View submit;

    public AccountCenterView(Context context, final Dialog dialog, UserTO user, CallbackListener listener) {
        super(context);
        this.context = context;
        this.callbackListener = listener;
        this.user = user;
        inflate(context, R.layout.dcn_account_center, this);
        accountInfoPage = findViewById(R.id.dcn_account_page);
        passwordPage = findViewById(R.id.dcn_password_page);
        progress = findViewById(R.id.dcn_progress);
        usernameText = (TextView) findViewById(R.id.dcn_username);
        passwordText = (TextView) findViewById(R.id.dcn_user_password);
        bindText = (TextView) findViewById(R.id.dcn_bind);
        newPasswordText = (EditText) findViewById(R.id.dcn_new_password);
        submit = findViewById(R.id.dcn_submit);

        usernameText.setText(user.displayName);
        // The password shown is the one typed at login, as stored in UserTO.
        passwordText.setText(user.password);
        // Both a null and an empty bind text show the "not bound" string.
        bindText.setText(TextUtils.isEmpty(user.bindInfo) ? context.getString(R.string.dcn_not_bind) : user.bindInfo);
        findViewById(R.id.dcn_change_password).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(passwordPage);
            }
        });
        findViewById(R.id.dcn_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(accountInfoPage);
            }
        });
        findViewById(R.id.dcn_switch_account).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is gone whatever the listener then does.
                dialog.dismiss();
                callbackListener.onSwitchAccountAndRestart();
            }
        });
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        // Opens on the account page; showPage hides the other page.
        showPage(accountInfoPage);
    }

    private void resetPassword() {
        String newPassword = newPasswordText.getText().toString();
        // An empty new password only shows a toast; no request is made and submit stays enabled.
        if (newPassword.length() == 0) {
            onError(context.getString(R.string.dcn_input_empty));
            return;
        }
        // Submit stays disabled and the spinner visible until finishRequest and hideProgress are
        // called, which blocks a second submit in the meantime.
        submit.setEnabled(false);
        progress.setVisibility(VISIBLE);
        // Needs Dorrevik's instance, which exists because only an instance opens this view; the
        // old password sent is the one kept from login.
        new DataTask(Dorrevik.getInstance().request("/resetPassword").appendQueryParameter("password", user.password)
                .appendQueryParameter("new_password", newPassword).build(),
                new PasswordResetCallback(this, newPassword)).execute();
    }

    void showPage(View page) {
        // Exactly one page shows for either page passed in; any other view hides both.
        accountInfoPage.setVisibility(page == accountInfoPage ? VISIBLE : GONE);
        passwordPage.setVisibility(page == passwordPage ? VISIBLE : GONE);
    }

    void hideProgress() {
        progress.setVisibility(GONE);
    }

    void onError(String text) {
        Util.showToast(context, text);
    }

    /**
     * Undoes the disable in resetPassword and clears the typed password for a new try.
     */
    void finishRequest() {
        submit.setEnabled(true);
        newPasswordText.setText("");
    }
}
