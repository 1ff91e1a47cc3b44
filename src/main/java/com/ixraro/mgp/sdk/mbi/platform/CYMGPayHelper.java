/*
 * Drives the payment flow through one shared instance that must first be bound to an Activity with
 * setContext, because most methods use mActivity or the waiting dialog. checkNesessaryParam and
 * checkNesessaryImg vet the caller's bundle and theme images. createOrderFromServer then posts the
 * order, passes the bundle with the returned order_id to the channel resolved by
 * CYMGChannelHelper, and posts a UPayResultEvent. After payment, paySuccess starts a timer that
 * posts a receipt to the verify endpoint until the server reports success or retries run out.
 * mValidated, mValidating, mRetryCount and mTimer are shared between the timer thread and the HTTP
 * callbacks, and results reach the game through CYMGCallbackHelper.
 */
package com.ixraro.mgp.sdk.mbi.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.id.AccResource;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallbackHelper;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.entity.UPayResultEvent;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.mbi.manager.CMBILogManager;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBILogManager;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.utils.Base64;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.MyToast;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SettingSPUtil;
import com.ixraro.mgp.sdk.mbi.utils.UserInfoSPUtil;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CYMGPayHelper {

    /**
     * Created lazily on the first getInstance call and reused afterwards, so the Activity and
     * timer state carry over between payments.
     */
    private static CYMGPayHelper mInstance;

    private Activity mActivity;

    private CYLog log = CYLog.getInstance();

    /**
     * Counts verify responses received, both successes and failures; paySuccess resets it to 1,
     * and ticks stop validating once it exceeds RETRY.
     */
    private int mRetryCount = 1;
    private static final int VALIDATE_SUCCESS = 1;
    private static final int VALIDATE_FAILED = 2;
    private static final int RETRY = 2;
    /**
     * Timer period in milliseconds between validation attempts.
     */
    private static final int RETRY_INTERVAL = 5 * 1000;
    private Timer mTimer;
    /**
     * Set only when the server answers with message "success"; it stops further ticks from sending
     * requests.
     */
    private boolean mValidated;
    public static final String IMG_PRO = "payment_theme.properties";

    /**
     * Guards against overlapping verify requests: set in onStart and cleared in onSuccess and
     * onFailure, so a tick arriving while one is in flight does nothing.
     */
    private boolean mValidating;

    public static class PARAM {
        public static final String ORDER_ID = "orderID";
        public static final String UID = "uid";
        public static final String PRICE = "price";
        public static final String GOODS_REGIST_ID = "goodsRegistID";
    }

    private WaitingDialog mWaitingDialog;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the singleton; this moves timer-thread results onto that thread for the toast
     * and the callback.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case VALIDATE_SUCCESS:
                    // Formats the success string resource with the goods name carried in msg.obj.
                    Toast.makeText(
                            mActivity,
                            mActivity.getString(
                                    PayResource.getInstance(mActivity).mgp_validate_order_success,
                                    msg.obj.toString()), Toast.LENGTH_SHORT).show();
                    break;
                case VALIDATE_FAILED:
                    // msg.obj is the result JSON already built by the timer with code 104.
                    CYMGCallbackHelper.callbackResult((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private CYMGPayHelper() {
    }

    public static CYMGPayHelper getInstance() {
        if (mInstance == null)
            mInstance = new CYMGPayHelper();
        return mInstance;
    }

    /**
     * Must run before any other method, because the handler, the HTTP clients and the waiting
     * dialog all use mActivity.
     */
    public void setContext(Activity activity) {
        mActivity = activity;
        mWaitingDialog = new WaitingDialog(mActivity);
        mWaitingDialog.setMessage(mActivity.getString(PayResource.getInstance(activity).mgp_loading));
    }

    /**
     * Resets the validation state, then ticks at once and every 5 seconds. With RETRY 2: tick 1
     * validates (count 1), the response makes it 2, tick 2 validates again, and its response makes
     * it 3. The next tick sees 3 > 2, cancels the timer and reports 104 unless mValidated was set
     * first.
     */
    public void paySuccess(final String uid, final GoodsItem item,
                              final String orderID, int mPayMethodType) {
        CMBILogManager.printEventLog(mActivity, "0", "120052", "");
        mValidated = false;
        mRetryCount = 1;
        log.d("orderID=" + orderID);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A tick that falls while a request is still in flight calls validateOrder, which
                // returns at once, so the count only advances on responses.
                if (!mValidated && mRetryCount <= RETRY) {
                    validateOrder(uid, item, orderID);
                } else {
                    try {
                        mTimer.cancel();
                        Message msg = new Message();
                        msg.obj = CYMGCallbackHelper.getPayResult(
                                104, uid, orderID,
                                item);
                        msg.what = VALIDATE_FAILED;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        log.e(e);
                    }
                }
            }
        }, 0, RETRY_INTERVAL);
        // Only for pay method type 302 is the hosting activity closed; other types leave it open.
        if (mPayMethodType == 302)
            mActivity.finish();
    }

    /**
     * Forwards errorCode to the game as a common result, after the same event log as paySuccess.
     */
    public void payException(int errorCode, int mPayMethodType) {
        CMBILogManager.printEventLog(mActivity, "0", "120052", "");
        CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getCommonResult(errorCode, null));
        if (mPayMethodType == 302)
            mActivity.finish();
    }

    /**
     * Sends a Base64 receipt of order ID, price and goods register ID together with the uid. A
     * response without message "success" only bumps the retry count and leaves the next timer tick
     * to try again.
     */
    private void validateOrder(final String uid, final GoodsItem item,
                               final String orderId) {
        log.d("validateOrder");
        if (!mValidating) {
            String price = String.valueOf(item.getGoods_price());
            String receipt = getReceipt(item.getGoods_register_id(),
                    orderId, price);
            MyHttpClient client = new MyHttpClient(mActivity);
            Map<String, String> params = new HashMap<String, String>();
            params.put("account_id", uid);
            params.put("user_id", uid);
            params.put("goods_register_id", item.getGoods_register_id());
            params.put("receipt", receipt);
            client.post(HttpContants.getURL(HttpContants.VERIFY_ORDER), params,
                    new MyAsyncResponseHandler() {
                        @Override
                        public void onStart() {
                            CMBILogManager.printEventLog(mActivity, "0",
                                    "110053", "");
                            mValidating = true;
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            CMBILogManager.printEventLog(mActivity, "0",
                                    "120053", "");
                            log.d("validatePayment:content=" + content);
                            // Incremented before parsing, so a malformed or non-success body still
                            // uses up one attempt.
                            mRetryCount++;
                            mValidating = false;
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    JSONObject obj = new JSONObject(content);
                                    if (obj.has("message")
                                            && obj.getString("message")
                                            .equals("success")) {
                                        mValidated = true;
                                        // Cancelling here keeps later ticks from also reporting
                                        // the 104 result after a success has been delivered.
                                        mTimer.cancel();
                                        // Reports code 100 directly from the HTTP callback, while
                                        // the toast goes through mHandler.
                                        CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getPayResult(
                                                100,
                                                uid, orderId, item));
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = VALIDATE_SUCCESS;
                                        msg.obj = item.getGoods_name();
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    log.e(e);
                                }
                            } else {
                                log.e("content is null");
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            CMBILogManager.printEventLog(mActivity, "0",
                                    "120053", "");
                            log.e("validatePayment:error=" + content);
                            // Clearing the flag lets the next timer tick send a new request.
                            mValidating = false;
                            mRetryCount++;
                        }

                        @Override
                        public void onRetry() {
                            log.d("onRetry");
                        }
                    });
        }
    }

    /**
     * Encodes a JSON object with orderId, goodsPrice and goodsRegisterId as Base64 over the
     * platform default charset bytes; returns null if building or encoding throws.
     */
    private String getReceipt(String goodsRegistID,
                              String orderID, String price) {
        String receipt = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("orderId", orderID);
            obj.put("goodsPrice", price);
            obj.put("goodsRegisterId", goodsRegistID);
            receipt = Base64.encode(obj.toString().getBytes());
        } catch (Exception e) {
            log.e(e);
        }
        return receipt;
    }

    /**
     * Returns false at the first missing field and logs which one, without calling back to the
     * game. The role ID is stored in MBILogManager.mAccount before group_id is checked, so it is
     * kept even when that later check fails.
     */
    public boolean checkNesessaryParam(Bundle bundle, Context context) {
        int mPayMethodType = bundle.getInt("pay_method_type");
        String uid = bundle.getString("uid");
        String group_id = bundle.getString("group_id");
        String roleid = bundle.getString("role_id");
        if (TextUtils.isEmpty(uid)) {
            log.e("payment,uid is null");
            return false;
        }
        if (TextUtils.isEmpty(roleid)) {
            log.e("roleid is null");
            return false;
        }
        MBILogManager.mAccount.setRoleid(roleid);
        if (TextUtils.isEmpty(group_id)) {
            log.e("group_id is null");
            return false;
        }
        // Type 302 needs every goods field present; these are null checks only, so empty strings
        // pass.
        if (mPayMethodType == 302) {
            String goods_id = bundle.getString("goods_id");
            String goods_register_id = bundle
                    .getString("goods_regist_id");
            String goods_number = bundle
                    .getString("goods_num");
            String goods_price = bundle
                    .getString("goods_price");
            String goods_name = bundle
                    .getString("goods_name");
            if (goods_id == null) {
                log.e("goods_id is null");
                return false;
            }
            if (goods_register_id == null) {
                log.e("goods_regist_id is null");
                return false;
            }
            if (goods_number == null) {
                log.e("goods_number is null");
                return false;
            }
            if (goods_price == null) {
                log.e("goods_price is null");
                return false;
            }
            if (goods_name == null) {
                log.e("goods_name is null");
                return false;
            }
        }
        else {
            String token = bundle.getString("token");
            String appName = bundle.getString("app_name");
            String pushInfo = bundle.getString("pushInfo");
            String lv = bundle.getString("level");
            // Token and app_name are required only when the configured channel ID equals the
            // mgp_channel_360 string resource; AccResource is read through mActivity, so
            // setContext must have run.
            if (token == null && TextUtils.equals(MetaDataValueUtils.getChannelID(context), context.getString(AccResource.getInstance(mActivity).mgp_channel_360))) {
                log.e("payment,token is null");
                return false;
            }
            if (appName == null && TextUtils.equals(MetaDataValueUtils.getChannelID(context), context.getString(AccResource.getInstance(mActivity).mgp_channel_360))) {
                log.e("payment,appName is null");
                return false;
            }
            if (pushInfo == null) {
                log.e("payment,pushInfo is null");
                return false;
            }
            // Level is optional and only copied into the log account when non-empty.
            if (!TextUtils.isEmpty(lv)) {
                MBILogManager.mAccount.setLevel(lv);
            }
        }
        return true;
    }

    /**
     * Chooses the "_land" keys when the saved orientation is SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
     * The && chain stops at the first failing image, so only that key is reported. A missing or
     * unreadable payment_theme.properties returns false with no callback.
     */
    public boolean checkNesessaryImg(Activity context) {
        boolean isLandScape = SettingSPUtil.getLandScape(context) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        Properties pro = new Properties();
        try {
            InputStream is = context.getAssets().open(IMG_PRO);
            pro.load(is);
            is.close();
            if (isLandScape) {
                return (checkImg(pro, "payment_top_img_land", context)
                        && checkImg(pro, "payment_close_btn_img_land", context) && checkImg(
                        pro, "payment_record_btn_img_land", context));
            } else {
                return (checkImg(pro, "payment_top_img", context)
                        && checkImg(pro, "payment_close_btn_img", context) && checkImg(
                        pro, "payment_record_btn_img", context));
            }
        } catch (Exception e) {
            log.e(e);
        }
        return false;
    }

    /**
     * Decodes the image only to prove it exists and is valid, then recycles it at once. It calls
     * back 106 when the key has no value and 107 when decoding yields null, but if opening the
     * asset throws, it only logs and returns false.
     */
    public boolean checkImg(Properties pro, String key, Activity activity) {
        try {
            String file = pro.getProperty(key, null);
            if (file != null && !TextUtils.isEmpty(file)) {
                InputStream is = activity.getAssets().open(file);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                if (bitmap != null) {
                    bitmap.recycle();
                    return true;
                } else {
                    CYMGCallbackHelper.callbackResult(getFileErrorJson(key,
                            107));
                }
            } else {
                CYMGCallbackHelper.callbackResult(getFileErrorJson(key,
                        106));
            }
        } catch (Exception e) {
            log.e(e);
        }
        return false;
    }

    /**
     * Only codes 106 and 107 get a msg; any other code produces JSON with just error_no.
     */
    private String getFileErrorJson(String key, int code) {
        String result = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("error_no", code);
            switch (code) {
                case 107:
                    obj.put("msg", "no file named " + key + " in assets");
                    break;
                case 106:
                    obj.put("msg", "no value for " + key
                            + " in payment_theme.properties");
                    break;
                default:
                    break;
            }
            result = obj.toString();
        } catch (Exception e) {
            log.e(e);
        }
        return result;
    }

    /**
     * Builds {"error_no":103,"msg":"<key> is null"} for a named missing field.
     */
    private String getErrorJson(String key) {
        String result = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("error_no", 103);
            obj.put("msg", key + " is null");
            result = obj.toString();
        } catch (Exception e) {
            log.e(e);
        }
        return result;
    }

    /**
     * Throws IllegalAccessError on a missing uid. Without a network it shows a toast and returns
     * without calling back. On success it hands off to the channel's doPay, and the game hears
     * about the outcome through later paySuccess or payException calls.
     */
    public void createOrderFromServer(final Bundle bundle,
                                         final GoodsItem item) {
        final String mUID = bundle.getString("uid");
        if (TextUtils.isEmpty(mUID) || null == mUID)
            throw new IllegalAccessError("uid is null");
        if (!NetWorkUtils.isNetworkConnected(mActivity)) {
            MyToast.showToast(mActivity, mActivity.getString(
                    PayResource.getInstance(mActivity).mgp_payment_net_error_toast_txt
            ));
            return;
        }
        MyHttpClient mCreateOrderHttp = new MyHttpClient(mActivity);
        Map<String, String> params = new HashMap<String, String>();
        String type = UserInfoSPUtil.getType(mActivity);
        String account_id = UserInfoSPUtil.getUsername(mActivity);
        // For type "c" on the mgp_channel_cy channel, the stored username is used as account_id
        // and falls back to the uid when empty; every other case sends the uid.
        if ("c".equals(type) && TextUtils.equals(MetaDataValueUtils.getChannelID(mActivity), mActivity.getString(AccResource.getInstance(mActivity).mgp_channel_cy))) {
            if (!TextUtils.isEmpty(account_id) && null != account_id) {
                params.put("account_id", account_id);
            } else {
                params.put("account_id", mUID);
            }
        } else {
            params.put("account_id", mUID);
        }
        params.put("user_id", mUID);
        params.put("goods_id", item.getGoods_id());
        params.put("goods_register_id", item.getGoods_register_id());
        params.put("goods_number", item.getGoods_number());
        params.put("goods_price", String.valueOf(item.getGoods_price()));
        params.put("push_info", bundle.getString("pushInfo"));
        params.put("game_channel", MetaDataValueUtils.getCMBIChannelID(mActivity));
        // role_id and group_id are sent only when present, unlike the other fields, which are
        // added even if null.
        if (null != bundle.getString("role_id"))
            params.put("role_id", bundle.getString("role_id"));
        if (null != bundle.getString("group_id"))
            params.put("group_id", bundle.getString("group_id"));
        mCreateOrderHttp.post(
                HttpContants.getURL(HttpContants.CREATE_ORDER_FROM_SERVER),
                params, new MyAsyncResponseHandler() {
                    @Override
                    public void onStart() {
                        WaitingDialog.showWaitingDialog(mWaitingDialog);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            log.d("onSuccess:content = " + content);
                            WaitingDialog.DismissWaitingDialog(mWaitingDialog);
                            // A body without order_id throws here, which leads to payException
                            // with 101. Any Exception from dispatch or event posting takes the
                            // same path.
                            String order_id = new JSONObject(content).getString("order_id");
                            // The bundle is mutated in place so the channel receives the goods
                            // item, order ID and uid alongside the caller's original extras.
                            bundle.putSerializable("goods_item", item);
                            bundle.putString("order_id", order_id);
                            bundle.putString("uid", mUID);
                            CYMGChannelEntity entity = new CYMGChannelEntity();
                            entity.setBundle(bundle);
                            entity.setmContext(mActivity);
                            entity.setmScreenOrientation(SettingSPUtil.getLandScape(mActivity));
                            String channelID = MetaDataValueUtils.getChannelID(mActivity);
                            log.i("createOrderFromServer:channelID=" + channelID);
                            CYMGChannel channelDo = CYMGChannelHelper.getChannel(mActivity, channelID);
                            channelDo.doPay(entity);
                            UPayResultEvent e = new UPayResultEvent();
                            e.setmItem(item);
                            e.setmOrderID(order_id);
                            EventBus.getDefault().post(e);
                        } catch (Exception e) {
                            log.e(e);
                            payException(101, bundle.getInt("pay_method_type"));
                        }
                    }

                    // A network or HTTP failure only dismisses the dialog and shows a toast;
                    // unlike the success path, no result is sent to the game.
                    @Override
                    public void onFailure(int statusCode, Throwable error,
                                          String content) {
                        super.onFailure(statusCode, error, content);
                        log.e("onFailure:content="+content);
                        WaitingDialog.DismissWaitingDialog(mWaitingDialog);
                        Toast.makeText(mActivity, PayResource.getInstance(mActivity).mgp_net_error_hint, Toast.LENGTH_LONG).show();
                    }
                });
    }


}
