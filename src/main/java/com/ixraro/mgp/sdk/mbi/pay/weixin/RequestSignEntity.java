package com.ixraro.mgp.sdk.mbi.pay.weixin;

/** One WeChat order: what is signed and sent for its prepay id. */
public class RequestSignEntity {
	public String app_id;
	public String app_key;
	public String app_secret;
	public String body;
	public String out_trade_no;
	public String total_fee;
	public String notify_url;
	public String spbill_create_ip;
	public String nonceStr;
	public long timestamp;
	public String traceid;
	public String token;
	public String appSignature;
	public String partnerId;
	public String packageValue;
}
