package com.ixraro.mgp.sdk.mbi.config;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;

/**
 * Paths of the channel pay server. The base URL is the manifest setting CYMG_PAY_URL, read on each
 * call through the application context last given to init.
 */
public class HttpContants {
	public static final String GOODS_LIST = "/goods/list";
	public static final String CREATE_ORDER_FROM_SERVER = "/order/create";
	public static final String VERIFY_ORDER = "/order/verify";
	public static final String CHARGE_RECORDS = "/order/records";
	public static final String ONE_CARD_PAY = "/pay/onecard";
	public static final String JUN_PAY = "/pay/juncard";
	public static final String YEE_PAY = "/pay/yeepay";
	public static final String ALIPAY_WRAP = "/pay/alipay";
	public static final String TENPAY = "/pay/tenpay";
	public static final String WEIXIN_TOKEN = "/weixin/token";

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static String getURL(String path) {
		return MetaDataValueUtils.getMetaDataValue(sContext, "CYMG_PAY_URL", "") + path;
	}

	public static String getOneCardPayNotifyUrl() {
		return getURL("/notify/onecard");
	}

	public static String getTenpayNotifyUrl() {
		return getURL("/notify/tenpay");
	}

	public static String getTenpayCallBackUrl() {
		return getURL("/callback/tenpay");
	}

	public static String getWeixinPayReturnUrl() {
		return getURL("/notify/weixin");
	}

	/** The WeChat prepay URL: the setting WEIXIN_PREPAY_URL, else WeChat's own address. */
	public static String getWeixinPrepayUrl() {
		String url = MetaDataValueUtils.getMetaDataValue(sContext, "WEIXIN_PREPAY_URL", "");
		return url.length() > 0 ? url : "https://api.weixin.qq.com/pay/genprepay";
	}
}
