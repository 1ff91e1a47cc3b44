/*
 * Runs the WeChat payment flow through a singleton. setActivity has to come first: it creates the
 * IWXAPI, reads the app id, key and secret from metadata and registers the app. startPay saves the
 * order in PayGood and requests a token. It then fills a RequestSignEntity and requests a
 * signature, and GetPrepayIdTask posts the product arguments to the prepay URL in the background.
 * A parsed prepay id goes to WeixinPayDo.sendPayReq. Token, encoding and prepay failures call
 * CallWeixinPayException, which reports to CYMGPayHelper and shows the failure prompt.
 */
package com.ixraro.mgp.sdk.mbi.pay.weixin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.pay.ui.CYMGPaymentActivity;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONObject;

public class WeixinPayModel {
	
	/**
	 * An eager singleton, so mContext and api belong to whichever activity was last passed to
	 * setActivity.
	 */
	private static WeixinPayModel instance = new WeixinPayModel();
	
	private static CYLog log = CYLog.getInstance();
	
	public static final String PARTNER_ID = "YOUR_PARTNER_ID";
	
	/**
	 * These stay null until setActivity reads them, and startPay copies them into each entity.
	 */
	static String APP_KEY = null;
	public static String APP_ID = null;
	static String APP_SECRET = null;
	
	private Activity mContext=null;
	private GoodsItem mGoodsItem=null;
	
	private IWXAPI api;
	
	public static WeixinPayModel getInstance(){
		return instance;
	}
	
	public void setActivity(Activity cxt){
		try {
			mContext = cxt;
			// The api is later used by isPaySupport and sendPayReq; if an exception occurs, it is
			// logged, and fields set before it stay set.
			api = WXAPIFactory.createWXAPI(cxt, null);
			APP_ID = MetaDataValueUtils.getWeixinAppId(mContext);
			APP_KEY = MetaDataValueUtils.getWeixinAppKey(mContext);
			APP_SECRET = MetaDataValueUtils.getWeixinAppSecret(mContext);
			api.registerApp(APP_ID);
		} catch (Exception e) {
			log.e(e);
		}
	}
	
	public void startPay(String uid,GoodsItem goodsItem,String orderID,int payType) {
		mGoodsItem = goodsItem;
		try {
			// The error paths read payType back from PayGood, and out_trade_no takes the order id
			// from it.
			PayGood.store(uid, goodsItem, orderID, payType);
			RequestToken.getToken(mContext, new RequestToken.WeixinTokenListener() {
				
				@Override
				public void handleToken(final String token) throws WeixinPayException {
					
					final RequestSignEntity entity = new RequestSignEntity();
		            entity.app_id = APP_ID;
		            entity.app_key = APP_KEY;
		            entity.app_secret = APP_SECRET;
		            entity.body = mGoodsItem.getGoods_name();
		            entity.out_trade_no = PayGood.orderID;
		            // Price to cents as in the Tenpay page, e.g. "12.5" becomes 1250.0, then 1250.
		            double price = Double.parseDouble(mGoodsItem.getGoods_price())*100;
		            entity.total_fee = String.valueOf((int)Math.round(price));
		            entity.notify_url = HttpContants.getWeixinPayReturnUrl();
		            entity.spbill_create_ip = Util.IpAddress.getPhoneIp();
		            entity.nonceStr = genNonceStr();
		            entity.timestamp = genTimeStamp();
		            entity.traceid = getTraceId();
		            
		            try {
						RequestSign.getSign(mContext, new RequestSign.WeixinSignListener() {
							
							@Override
							public void handleSign(String appSignature,String partnerId, String packageValue) {
								
								// The token and signature values arrive only in this callback, so
								// the entity is complete only here, just before the task runs.
								entity.token = token;
				                entity.appSignature = appSignature;
				                entity.partnerId = partnerId;
				                entity.packageValue = packageValue;

				                // A fresh task is made for each payment because an AsyncTask can
				                // execute only once.
				                GetPrepayIdTask getPrepayId = new GetPrepayIdTask(entity);
				                getPrepayId.execute();
								
							}
						}, entity);
					} catch (UnsupportedEncodingException e) {
						log.e(e);
						CallWeixinPayException(PayGood.payType);
					}
				}
			});
		} catch (WeixinPayException e) {
			log.e(e);
			CallWeixinPayException(PayGood.payType);
		}
	}
	
	public boolean isPaySupport(){
		// Stays false if the check throws, for example when api is still null before setActivity.
		boolean isPaySupported = false;
		try {
			 // minimum WeChat API level that supports payment
			 isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;  
		} catch (Exception e) {
			log.e(e);
		}
		return isPaySupported;
	}
	
	private class GetPrepayIdTask extends AsyncTask<Void, Void, GetPrepayIdResult> {

        private RequestSignEntity entity;
        private ProgressDialog dialog;
        private WeixinPayDo paydo;
        
        public GetPrepayIdTask(RequestSignEntity entity) {
        	this.entity = entity;
        	this.paydo = new WeixinPayDo();
        }
        
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(GetPrepayIdResult result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Only a non-null result marked ERR_OK sends the pay request; null comes from a
            // WeixinPayException thrown in doInBackground.
            if (result != null && result.localRetCode == LocalRetCode.ERR_OK) {
            	this.paydo.sendPayReq(api, result);
            } else {
            	log.e("get_prepayid_fail:" + (result == null ? null : result.localRetCode));
            	CallWeixinPayException(PayGood.payType);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected GetPrepayIdResult doInBackground(Void... params) {

            GetPrepayIdResult result;
			try {
				// The token is added as the access_token query parameter.
				final String url = String.format(HttpContants.getWeixinPrepayUrl() + "?access_token=%s", entity.token);
				String entityStr = this.paydo.genProductArgs(entity);
				log.d("doInBackground, url = " + url);
				log.d("doInBackground, entity = " + entityStr);
				result = new GetPrepayIdResult();
				byte[] buf = Util.httpPost(url, entityStr);
				// A null or empty response body is marked ERR_HTTP and never parsed.
				if (buf == null || buf.length == 0) {
					result.localRetCode = LocalRetCode.ERR_HTTP;
					return result;
				}
				String content = new String(buf);
				log.d("doInBackground, content = " + content);
				result.parseFrom(content);
			} catch (WeixinPayException e) {
				log.e(e);
				return null;
			}
            return result;
        }
    }
	
	/**
	 * Fixed code 101 is reported with the stored pay type, then the failure prompt (type 3) is
	 * shown.
	 */
	void CallWeixinPayException(int payType) {
		CYMGPayHelper.getInstance().payException(101, payType);
		showPayFailure();
	}
	
	private String getTraceId() {
        return "sampleuser_" + genTimeStamp();
    }
	
	private String genNonceStr() {
        Random random = new Random();
        // The nonce is a digest of a random number from 0 to 9999 written as a decimal string,
        // e.g. 42 hashes the text "42".
        return Util.MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private long genTimeStamp() {
        // Seconds since the epoch; the trace id uses the same value.
        return System.currentTimeMillis() / 1000;
    }
	
	private enum LocalRetCode {
        ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
    }

    public static class GetPrepayIdResult {

        public String prepayId;
        /**
         * Stays ERR_OTHER until parseFrom sets a code.
         */
        public LocalRetCode localRetCode = LocalRetCode.ERR_OTHER;
        public int errCode;
        public String errMsg;

        public void parseFrom(String content) throws WeixinPayException {
            if (null != content && content.length() > 0) {
                try {
                    JSONObject json = new JSONObject(content);
                    // Whether prepayid is present decides ERR_OK. errcode and errmsg must then
                    // both be present, or the catch marks ERR_JSON and throws with whatever errMsg
                    // holds.
                    if (json.has("prepayid")) {
                        prepayId = json.getString("prepayid");
                        localRetCode = LocalRetCode.ERR_OK;
                    } else {
                        localRetCode = LocalRetCode.ERR_JSON;
                    }
                    errCode = json.getInt("errcode");
                    errMsg = json.getString("errmsg");
                } catch (Exception e) {
                	localRetCode = LocalRetCode.ERR_JSON;
                	throw new WeixinPayException(errMsg);
                }
            } else {
            	// Empty content is marked ERR_JSON without throwing.
            	log.e("parseFrom fail, content is null");
            	localRetCode = LocalRetCode.ERR_JSON;
            }
        }
    }
	
	public void showPayFailure() {
		showPayResult(3);
	}

	/**
	 * The flag (2 success, 3 failure) is passed to the prompt fragment. A failed cast or fragment
	 * change is caught and logged.
	 */
	private void showPayResult(int flag) {
		try {
			Bundle b = new Bundle();
			b.putInt("type", flag);
			((CYMGPaymentActivity) mContext).changeFragment(
					"PaymentWayGameCardPromptFragment", b);
		} catch (Exception e) {
			log.e(e);
		}
	}

	public void showPaySuccess() {
		showPayResult(2);
	}
}
