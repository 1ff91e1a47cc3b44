package com.ixraro.mgp.sdk.mbi.common;

public class CallbackInfoUtils {

	/** Sends the common result of the code, without data, to the game's callback. */
	public static void callbackResult(int code) {
		CYMGCallbackHelper.callbackResult(CYMGCallbackHelper.getCommonResult(code, null));
	}
}
