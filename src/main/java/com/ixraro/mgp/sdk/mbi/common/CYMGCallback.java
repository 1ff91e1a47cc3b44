package com.ixraro.mgp.sdk.mbi.common;

/** The game's callback: every result of CYMGPlatform arrives here as a JSON string. */
public interface CYMGCallback {
	void onFinished(String json);
}
