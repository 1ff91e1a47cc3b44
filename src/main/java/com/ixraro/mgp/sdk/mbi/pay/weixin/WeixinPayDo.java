package com.ixraro.mgp.sdk.mbi.pay.weixin;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends one signed WeChat order: first for its prepay id, then to the WeChat app. */
public class WeixinPayDo {

	private RequestSignEntity entity;

	/** The body of the prepay request: the signed order as JSON. */
	public String genProductArgs(RequestSignEntity entity) throws WeixinPayException {
		this.entity = entity;
		try {
			JSONObject json = new JSONObject();
			json.put("appid", entity.app_id);
			json.put("traceid", entity.traceid);
			json.put("noncestr", entity.nonceStr);
			json.put("package", entity.packageValue);
			json.put("timestamp", entity.timestamp);
			json.put("app_signature", entity.appSignature);
			json.put("sign_method", "sha1");
			return json.toString();
		} catch (JSONException e) {
			throw new WeixinPayException(e.getMessage());
		}
	}

	/** Hands the prepaid order to the WeChat app; when the app cannot take it, the payment fails. */
	public void sendPayReq(IWXAPI api, WeixinPayModel.GetPrepayIdResult result) {
		PayReq req = new PayReq();
		req.appId = entity.app_id;
		req.partnerId = entity.partnerId;
		req.prepayId = result.prepayId;
		req.nonceStr = entity.nonceStr;
		req.timeStamp = String.valueOf(entity.timestamp);
		req.packageValue = "Sign=" + entity.packageValue;
		req.sign = RequestSign.sign("appid", req.appId, "appkey", entity.app_key,
				"noncestr", req.nonceStr, "package", req.packageValue, "partnerid", req.partnerId,
				"prepayid", req.prepayId, "timestamp", req.timeStamp);
		if (!api.sendReq(req)) {
			WeixinPayModel.getInstance().CallWeixinPayException(PayGood.payType);
		}
	}
}
