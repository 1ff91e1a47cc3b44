/*
 * Holds one SDK instance that builds partner-server requests from the manifest's base URL plus the
 * merchant, app and server ids, and adds the account's mid and token once logged in. A successful
 * login stores the account in user, which request then adds to each later call; a successful
 * logout clears it, and the member centre needs it. Network calls run through DataTask, and
 * succeeded judges each ResTO answer before the listener hears of it. updateIcon drives the
 * floating icon from showIcon, user, paused and activity, so each setter changes its field and
 * then calls updateIcon; resume, pause and destroy track which activity holds the icon.
 */
package com.dorrevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.net.DataTask;
import com.dorrevik.store.AccountStore;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.ui.login.AccountCenterView;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

import java.util.Locale;

/**
 * The partner SDK: login, payment, logout and member-centre dialogs against the partner server
 * (the manifest's DORREVIK_URL), and the floating icon that opens the member centre.
 */
public class Dorrevik {

    /** Where setInitLocation puts the icon: 0 top left, then clockwise round the screen to 7 left. */
    private static final int[] LOCATIONS = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
            Gravity.TOP | Gravity.RIGHT, Gravity.CENTER_VERTICAL | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.LEFT};

    /**
     * Replaced by each call of the five-argument getInstance; the no-argument one only reads it.
     */
    private static Dorrevik instance;

    private final String merchantId;
    private final String appId;
    private final String serverSeqNum;
    private final String baseUrl;
    /**
     * Null while logged out; set only by a successful login and cleared only by a successful
     * logout, so its mid and token go into every request in between.
     */
    private UserTO user;
    /**
     * The listener of the last openLoginDialog; the icon's member centre forwards switch-account
     * to it.
     */
    private CallbackListener listener;
    /**
     * The activity whose content view holds the icon; null until the constructor gets an Activity
     * or resume is called, and while null no icon is shown.
     */
    private Activity activity;
    private ImageView icon;
    /**
     * Index into LOCATIONS, 0 (top left) until setInitLocation; it must stay within 0 to 7 as
     * updateIcon indexes the array with it.
     */
    private int location;
    /**
     * False until showDorrevikIconAfterLogined(true), so no icon appears by default.
     */
    private boolean showIcon;
    private boolean paused;

    private Dorrevik(Context context, String merchantId, String appId, String serverSeqNum) {
        this.merchantId = merchantId;
        this.appId = appId;
        this.serverSeqNum = serverSeqNum;
        String url;
        try {
            // The base URL comes from the app's own manifest meta-data; the package looked up is
            // the app's own, so NameNotFoundException is rethrown unchecked rather than declared.
            url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("DORREVIK_URL");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        this.baseUrl = url;
        // Only an Activity can host the icon; another Context leaves activity null until resume
        // supplies one.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /** The instance made by the other getInstance, or null before it. */
    public static Dorrevik getInstance() {
        return instance;
    }

    /** Makes the instance; appKey is not sent, as the partner server signs nothing here. */
    public static synchronized Dorrevik getInstance(Context context, String merchantId, String appId, String serverSeqNum, String appKey) {
        // Each call builds a fresh instance, so the logged-in user of an earlier instance is not
        // carried over.
        instance = new Dorrevik(context, merchantId, appId, serverSeqNum);
        return instance;
    }

    /** A request to the partner server naming this app and, once logged in, the account's token. */
    public Uri.Builder request(String path) {
        // The path is joined to baseUrl as plain text, so it must bring its own leading separator,
        // as every call here does with "/login", "/pay", "/logout" or "/resetPassword".
        Uri.Builder builder = Uri.parse(baseUrl + path).buildUpon().appendQueryParameter("merchant_id", merchantId)
                .appendQueryParameter("app_id", appId).appendQueryParameter("server_seq_num", serverSeqNum);
        // Before login there is no mid or token, so /login is sent without them unless an account
        // is already logged in.
        if (user != null) {
            builder.appendQueryParameter("mid", user.mid).appendQueryParameter("token", user.token);
        }
        return builder;
    }

    /**
     * Shared by the login and payment dialogs: a title-less dialog with the given layout, already
     * showing when returned.
     */
    private static Dialog showDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * Success needs both no message and a code of 0 or below: code 0 with no message passes, code
     * 0 with the message "wrong password" fails, and so does code 3 with no message.
     */
    private static boolean succeeded(ResTO result) {
        return result.message == null && result.code <= 0;
    }

    public void openLoginDialog(final Context context, final CallbackListener listener) {
        // Stored for the icon's switch-account forwarding, which reads this field rather than a
        // listener passed later.
        this.listener = listener;
        final Dialog dialog = showDialog(context, R.layout.dcn_login_dialog);
        final EditText accountText = (EditText) dialog.findViewById(R.id.dcn_account);
        final EditText passwordText = (EditText) dialog.findViewById(R.id.dcn_password);
        // Prefills the last saved account and password; both are "" when none was saved.
        AccountStore store = AccountStore.getInstance(context);
        accountText.setText(store.getAccount());
        passwordText.setText(store.getPassword());
        // The back key or a touch outside cancels the dialog and reports CANCEL; the dismiss after
        // a success does not fire this.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onLoginError(new DorrevikError(DorrevikError.CANCEL, "cancel"));
            }
        });
        dialog.findViewById(R.id.dcn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is kept as typed, so spaces in a
                // password count.
                final String account = accountText.getText().toString().trim();
                final String password = passwordText.getText().toString();
                // Empty input shows a toast and sends nothing, leaving the dialog open.
                if (account.length() == 0 || password.length() == 0) {
                    Util.showToast(context, context.getString(R.string.dcn_input_empty));
                    return;
                }
                Uri uri = request("/login").appendQueryParameter("account", account)
                        .appendQueryParameter("password", password).build();
                new DataTask(uri, new DataCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        ResTO result = (ResTO) object;
                        // On a server error the dialog stays open so the user can try again, and
                        // the listener still hears of each failed try.
                        if (!succeeded(result)) {
                            Util.showToast(context, result.message);
                            listener.onLoginError(new DorrevikError(result.code, result.message));
                            return;
                        }
                        dialog.dismiss();
                        // The user is replaced only after success; displayName falls back to the
                        // typed account when the answer has no nickname.
                        user = new UserTO();
                        user.account = account;
                        user.password = password;
                        user.displayName = result.json.optString("nickname", account);
                        user.bindInfo = result.json.optString("bind");
                        user.mid = result.json.optString("mid");
                        user.token = result.json.optString("token");
                        // Saving here means the next login dialog is prefilled with the account
                        // that last succeeded.
                        AccountStore.getInstance(context).save(account, password);
                        // user is now set, so the icon can appear if showIcon is on and an
                        // activity is attached.
                        updateIcon();
                        // The game receives mid and token under the keys dj_mid and dj_token.
                        Bundle data = new Bundle();
                        data.putString("dj_mid", user.mid);
                        data.putString("dj_token", user.token);
                        listener.onLoginSuccess(data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A network or parse failure keeps the dialog open and goes to onError,
                        // not onLoginError.
                        Util.showToast(context, e.getMessage());
                        listener.onError(new Error(e.getMessage()));
                    }
                }).execute();
            }
        });
    }

    /** Shows the goods and price; pay sends them with extInfo to the partner server. */
    public void openPaymentDialog(Context context, float price, String name, String extInfo, final CallbackListener listener) {
        final Dialog dialog = showDialog(context, R.layout.dcn_payment_dialog);
        // Locale.US keeps a dot as the decimal separator on every device; 6f becomes "6.00", 0.5f
        // becomes "0.50", and the same text is shown and sent.
        String priceText = String.format(Locale.US, "%.2f", price);
        ((TextView) dialog.findViewById(R.id.dcn_goods_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.dcn_price)).setText(priceText);
        // Covers the back key, an outside touch and the cancel button, which calls cancel; no
        // order exists yet, so orderNo is null.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onPaymentError(new DorrevikError(DorrevikError.CANCEL, "cancel"), null);
            }
        });
        dialog.findViewById(R.id.dcn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Built once as the dialog opens, so the mid and token in it belong to the account logged
        // in at that moment, whatever happens before pay is tapped.
        final Uri uri = request("/pay").appendQueryParameter("price", priceText).appendQueryParameter("goods_name", name)
                .appendQueryParameter("ext_info", extInfo).build();
        dialog.findViewById(R.id.dcn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DataTask(uri, new DataCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The dialog closes on every outcome, so the listener is the only place a
                        // result is seen.
                        dialog.dismiss();
                        ResTO result = (ResTO) object;
                        // The order number is read before the success check, so a failed payment
                        // can still report it; it is null when the answer has none.
                        String orderNo = result.json.optString("order_no", null);
                        if (succeeded(result)) {
                            listener.onPaymentSuccess(orderNo);
                        } else {
                            listener.onPaymentError(new DorrevikError(result.code, result.message), orderNo);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dialog.dismiss();
                        listener.onError(new Error(e.getMessage()));
                    }
                }).execute();
            }
        });
    }

    public void logout(Context context, final CallbackListener listener) {
        // The request carries the current token; user is cleared only on a success answer, so
        // after any failure the account stays logged in.
        new DataTask(request("/logout").build(), new DataCallback() {
            @Override
            public void onSuccess(Object object) {
                ResTO result = (ResTO) object;
                if (succeeded(result)) {
                    user = null;
                    // With user null, updateIcon hides the icon.
                    updateIcon();
                    listener.onLogoutSuccess();
                } else {
                    listener.onLogoutError(new DorrevikError(result.code, result.message));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onError(new Error(e.getMessage()));
            }
        }).execute();
    }

    /** The account page of the logged-in user; b makes the dialog cancelable. */
    public void openMemberCenterDialog(Context context, CallbackListener listener, boolean b) {
        // Without a logged-in account no dialog opens; the caller hears through onError, not
        // through a DorrevikError.
        if (user == null) {
            listener.onError(new Error(context.getString(R.string.dcn_not_logged_in)));
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The icon opens it with b true, so the back key and an outside touch close it.
        dialog.setCancelable(b);
        // The view gets the current user object, so it shows the values of this login.
        dialog.setContentView(new AccountCenterView(context, dialog, user, listener));
        dialog.show();
    }

    public void setInitLocation(int location) {
        this.location = location;
        // Layout params are fixed when the icon is made, so the old icon is removed and updateIcon
        // builds a new one at the new place if it should show.
        removeIcon();
        updateIcon();
    }

    /** The icon shows while show is true and an account is logged in. */
    public void showDorrevikIconAfterLogined(boolean show) {
        // showIcon only permits the icon; updateIcon still checks login, pause and activity.
        this.showIcon = show;
        updateIcon();
    }

    /**
     * Hides the icon but keeps it attached, so resume can show it again at once.
     */
    public void pause() {
        paused = true;
        updateIcon();
    }

    public void resume(Activity activity) {
        // A different activity means the icon sits in the old one's content view, so it is dropped
        // there and updateIcon rebuilds it in the new one.
        if (activity != this.activity) {
            removeIcon();
            this.activity = activity;
        }
        paused = false;
        updateIcon();
    }

    /**
     * Only the icon is removed; login and flags stay, so a later resume can rebuild it.
     */
    public void destroy() {
        removeIcon();
    }

    private void updateIcon() {
        // Each of the four conditions hides the icon with GONE rather than removing it, so its
        // place and click handler survive.
        if (!showIcon || user == null || paused || activity == null) {
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
            return;
        }
        // Built lazily in the current activity; LOCATIONS[location] throws if location is outside
        // 0 to 7.
        if (icon == null) {
            icon = new ImageView(activity);
            icon.setImageResource(R.drawable.dcn_icon);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener forwards only switch-account, to the listener stored by
                    // openLoginDialog; the empty defaults drop the other events.
                    openMemberCenterDialog(activity, new CallbackListener() {
                        @Override
                        public void onSwitchAccountAndRestart() {
                            listener.onSwitchAccountAndRestart();
                        }
                    }, true);
                }
            });
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(icon, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LOCATIONS[location]));
        }
        icon.setVisibility(View.VISIBLE);
    }

    private void removeIcon() {
        if (icon != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
            // Clearing the field makes the next updateIcon build a new icon.
            icon = null;
        }
    }
}
