/*
 * Connects the Dorrevik SDK to the CYMG channel calls. `init` posts a task that reuses or creates
 * the Dorrevik singleton from manifest meta-data. Login, pay, logout and the user center each open
 * a Dorrevik dialog, and the callbacks become CYMG result codes through CYMGCallbackHelper or
 * CYMGPayHelper. Those methods call `Dorrevik.getInstance()` with no arguments, so they depend on
 * `init` or `doFloatWindow` having created the instance first. Resume, pause and destroy are
 * forwarded to the singleton when it exists.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.account.id.AccResource;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallbackHelper;
import com.ixraro.mgp.sdk.mbi.common.CallbackInfoUtils;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.ixraro.mgp.sdk.mbi.utils.Base64;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.dorrevik.util.Util;

/**
 * Binds the shared Dorrevik singleton to the CYMG channel interface and turns each Dorrevik callback
 * into a CYMG result code.
 */
public class CYMGDorreVikImpl implements CYMGChannel {
    /**
     * Returned unchanged by `getSdkVersion`.
     */
    private static final String VERSION = "1.08.019";
    private CYLog log = CYLog.getInstance();
    private CYMGPayHelper cymgPayHelper = CYMGPayHelper.getInstance();

    @Override
    public void init(final CYMGPlatformConfiguration configuration) {
        final Context context = configuration.getmContext();
        try {
            // `new Handler()` binds to the calling thread's looper, so `init` must run on a looper
            // thread. The try only covers creating and posting, so 401 from the catch means the
            // post itself failed. The 400 success result arrives later, when the task runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // An existing instance is reused, so meta-data is read only when none has been
                    // created yet.
                    Dorrevik dorrevik = Dorrevik.getInstance();
                    if (dorrevik == null) {
                        dorrevik = getDorreVik(context);
                    }
                    // Missing meta-data: getDorreVik has already reported the failure
                    if (dorrevik == null) {
                        return;
                    }
                    // The location value is set before success is reported. `doFloatWindow` later
                    // overwrites it with 0.
                    dorrevik.setInitLocation(7);
                    CallbackInfoUtils.callbackResult(400);
                }
            });
        } catch (Exception e) {
            log.e(e);
            CallbackInfoUtils.callbackResult(401);
        }
    }

    /**
     * Succeeds only when all four meta-data values are non-empty. For example, if the app key is
     * missing, 401 is sent through `getCommonResult` and null is returned. Callers must cope with
     * null or refetch the singleton.
     */
    private Dorrevik getDorreVik(Context context) {
        Dorrevik dorrevik = null;
        String merchantId = MetaDataValueUtils.getDorreVikMerchantId(context);
        String appId = MetaDataValueUtils.getDorreVikAppId(context);
        String serverSeqNum = MetaDataValueUtils.getDorreVikServerSeqNum(context);
        String appKey = MetaDataValueUtils.geDorreVikAppKey(context);
        if (!TextUtils.isEmpty(merchantId) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serverSeqNum) && !TextUtils.isEmpty(appKey)) {
            dorrevik = Dorrevik.getInstance(context, merchantId, appId, serverSeqNum, appKey);
        } else {
            CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getCommonResult(401, null));
        }
        return dorrevik;
    }

    @Override
    public void doLogin(final CYMGChannelEntity channelEntity) {
        final Context context = channelEntity.getmContext();
        // Calls the no-argument `getInstance()`, which returns null if no instance was created, so
        // `init` must have completed first.
        Dorrevik.getInstance().openLoginDialog(context, new CallbackListener() {
            @Override
            public void onLoginSuccess(Bundle data) {
                // The Dorrevik member id and token are passed on as "uid" and "token". Both login
                // error paths report 301 with no bundle.
                String uid = data.getString("dj_mid");
                String token = data.getString("dj_token");

                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("token", token);

                // App id and key are read from meta-data again at callback time, rather than taken
                // from `init`, and are forwarded with the device details.
                String appid = MetaDataValueUtils.getDorreVikAppId(context);
                String appkey = MetaDataValueUtils.geDorreVikAppKey(context);
                String userIp = NetWorkUtils.getLocalIpAddress(context);
                String deviceid = SystemUtils.getDeviceId(context);
                // The channel id comes from a string resource, so it can be set by the build
                // rather than in code.
                String channelId = context.getString(AccResource.getInstance(context).mgp_channel_dorrevik);

                bundle.putString("appId", appid);
                bundle.putString("appkey_dangle", appkey);
                bundle.putString("userip", userIp);
                bundle.putString("deviceid", deviceid);
                bundle.putString("channel_id", channelId);
                bundle.putString("opcode", "10001");

                CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getLoginResult(
                        300,
                        bundle, context));
            }

            @Override
            public void onLoginError(DorrevikError error) {
                int errorCode = error.getMErrorCode();
                String errorMsg = error.getMErrorMessage();
                log.e("onLoginError:" + errorCode + "|" + errorMsg);
                CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getLoginResult(
                        301,
                        null, context));
            }

            @Override
            public void onSwitchAccountAndRestart() {
                // A switch-account request is reported as 203. `doShowUserCenter` uses the same
                // code for the same event.
                CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getLoginResult(203, null, context));
            }

            @Override
            public void onError(Error error) {
                String errorMessage = error.getMessage();
                log.e("onError:" + errorMessage);
                CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getLoginResult(
                        301,
                        null, context));
            }
        });
    }

    @Override
    public void doPay(final CYMGChannelEntity channelEntity) {
        final Context context = channelEntity.getmContext();
        final Bundle bundle = channelEntity.getBundle();
        // These keys must be filled by the caller. If "goods_item" is missing, `item` is null and
        // reading the price throws before any dialog opens.
        final String uid = bundle.getString("uid");
        final String orderId = bundle.getString("order_id");
        final GoodsItem item = (GoodsItem) bundle.getSerializable("goods_item");
        String priceStr = item.getGoods_price();
        // The price string becomes a float, so "6.00" gives 6.0f. A non-numeric or null price
        // throws here, out of `doPay`.
        float price = Float.parseFloat(priceStr);
        String appKey = MetaDataValueUtils.getAppKey(context);
        String goodsRegisterId = item.getGoods_register_id();
        String dorreVikPaymentKey = MetaDataValueUtils.geDorreVikPaymentKey(context);
        String appid = MetaDataValueUtils.getDorreVikAppId(context);
        // App id and order id are joined with "&": app id "A1" and order "O9" give "A1&O9". That
        // is then Base64-encoded from the platform's default-charset bytes and passed as the
        // payment's extra info.
        String extInfo = appid + "&" + orderId;
        extInfo = Base64.encode(extInfo.getBytes());
        Dorrevik.getInstance().openPaymentDialog(context,
                price, item.getGoods_name(),
                extInfo, new CallbackListener() {
                    @Override
                    public void onPaymentSuccess(String orderNo) {
                        // Success is reported with the CYMG order id from the bundle, not the
                        // `orderNo` Dorrevik returns. The pay method type is read from the same
                        // bundle when the callback fires.
                        cymgPayHelper.paySuccess(uid, item, orderId, bundle.getInt("pay_method_type"));
                    }

                    @Override
                    public void onPaymentError(DorrevikError error, String orderNo) {
                        int errorCode = error.getMErrorCode();
                        String errorMsg = error.getMErrorMessage();
                        log.e("onPaymentError:" + errorCode + "|" + errorMsg + "\n orderNo:" + orderNo);
                        // Dorrevik payment errors and general errors both map to pay exception
                        // 101. The error code and message appear only in the log.
                        cymgPayHelper.payException(101, bundle.getInt("pay_method_type"));
                    }

                    @Override
                    public void onError(Error error) {
                        log.e("onError:" + error.getMessage());
                        cymgPayHelper.payException(101, bundle.getInt("pay_method_type"));
                    }
                });
    }

    @Override
    public void doLogout(final CYMGChannelEntity channelEntity) {
        final Context context = channelEntity.getmContext();
        Dorrevik.getInstance().logout(context, new CallbackListener() {

            @Override
            public void onLogoutSuccess() {
                // Success goes through `getCommonResult` with 200. Both failure paths below use
                // `getLoginResult` with 202 and the context.
                CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getCommonResult(200, null));
            }

            @Override
            public void onLogoutError(DorrevikError error) {
                int errorCode = error.getMErrorCode();
                String errorMsg = error.getMErrorMessage();
                log.e("onLogoutError:" + errorCode + "|" + errorMsg);
                CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getLoginResult(
                        202,
                        null, context));
            }

            @Override
            public void onError(Error error) {
                log.e("onError:" + error.getMessage());
                CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getLoginResult(
                        202,
                        null, context));
            }
        });
        // Runs as soon as `logout` returns, without waiting for any of the logout callbacks above.
        Dorrevik.getInstance().destroy();
    }

    @Override
    public void doResume(CYMGChannelEntity channelEntity) {
        try {
            // Skipped until an instance exists. The cast throws if the context is not an Activity;
            // the catch logs that and resume is not forwarded.
            if (Dorrevik.getInstance() != null) {
                Context cxt = channelEntity.getmContext();
                if (cxt != null) {
                    Dorrevik.getInstance().resume((Activity) cxt);
                }
            }
        } catch (Exception e) {
            log.e(e);
        }
    }

    @Override
    public void doPause(CYMGChannelEntity channelEntity) {
        try {
            if (Dorrevik.getInstance() != null) {
                // Forwarded only when the singleton exists, so a pause before `init` is ignored.
                Dorrevik.getInstance().pause();
            }
        } catch (Exception e) {
            log.e(e);
        }
    }

    @Override
    public void doStop(CYMGChannelEntity channelEntity) {

    }

    @Override
    public void doDestroy(CYMGChannelEntity channelEntity) {
        try {
            if (Dorrevik.getInstance() != null) {
                // Any exception from destroy is logged and not reported as a result.
                Dorrevik.getInstance().destroy();
            }
        } catch (Exception e) {
            log.e(e);
        }
    }

    @Override
    public void doCustomerService(CYMGChannelEntity channelEntity) {

    }

    @Override
    public void doShowUserCenter(CYMGChannelEntity channelEntity) {
        // Repeated calls that `Util.isFastDoubleClick` flags are dropped, so only one member
        // center dialog opens per quick burst of taps.
        if (!Util.isFastDoubleClick()) {
            final Context context = channelEntity.getmContext();
            Dorrevik.getInstance().openMemberCenterDialog(context, new CallbackListener() {
                @Override
                public void onSwitchAccountAndRestart() {
                    log.d("showUserCenter");
                    // Switching account from the member center reports 203, the same code
                    // `doLogin` uses, so callers handle both the same way.
                    CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getLoginResult(203, null, context));
                }

                @Override
                public void onError(Error error) {
                    // Errors here are only logged at debug level, and no result reaches the
                    // caller.
                    log.d("showUserCenter onError:" + error.getMessage());
                }
            }, true);
        }
    }

    @Override
    public void doFloatWindow(CYMGChannelEntity channelEntity) {
        try {
            Bundle bundle = channelEntity.getBundle();
            // `getBoolean` returns false when the key is absent, so a bundle without
            // "show_float_window" hides the icon.
            boolean flag = bundle.getBoolean("show_float_window");
            Dorrevik dorrevik = Dorrevik.getInstance();
            // The instance returned by getDorreVik is not kept. The next line fetches the singleton
            // again. If creation failed, that throws, and the catch logs it.
            if (dorrevik == null) {
                getDorreVik(channelEntity.getmContext());
            }
            // The location is set to 0 before the icon call, replacing the 7 that `init` set.
            Dorrevik.getInstance().setInitLocation(0);
            Dorrevik.getInstance().showDorrevikIconAfterLogined(flag);
        } catch (Exception e) {
            log.e(e);
        }
    }

    @Override
    public void doExtCommomAPI(CYMGChannelEntity channelEntity) {

    }

    @Override
    public String getSdkVersion() {
        // Returns the constant; nothing is queried from the Dorrevik library.
        return VERSION;
    }
}
