package com.ixraro.mgp.sdk.mbi.pay.weixin;

/** A step of a WeChat payment that failed. */
public class WeixinPayException extends Exception {

	public WeixinPayException(String message) {
		super(message);
	}
}
